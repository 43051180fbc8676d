/*
 * Drop target for removing the float menu. It inflates a layout with an icon and a label, reports
 * the icon's rectangle on screen and tests whether another view's rectangle overlaps it.
 * setFocused switches the icon drawable and label colour between highlighted and normal, acting
 * only when the state changes. getBounds and isOverlapping share one location array and one Rect,
 * so a Rect returned earlier is overwritten by the next call.
 */
package app.floatmenu.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.sdk.core.impl.base.ui.res.ResourceIds;

public class MoveToRemoveView extends RelativeLayout {

    private ImageView icon;
    private TextView label;
    private boolean focused = false;
    public boolean active;
    private int[] location = new int[2];
    private int focusedColor;
    private int normalColor;
    private Rect bounds = new Rect();

    public MoveToRemoveView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(ResourceIds.getLayout("com_tencent_ysdk_icon_floatmenu_bg"), this);

        this.icon = (ImageView) this.findViewById(ResourceIds.getId("com_tencent_ysdk_icon_movetoremove_icon"));
        this.label = (TextView) this.findViewById(ResourceIds.getId("com_tencent_ysdk_icon_close_text"));

        this.focusedColor = Color.parseColor("#FFFFFF");
        this.normalColor = Color.parseColor("#A6FFFFFF");
    }

    /**
     * Uses the measured size, so before measurement the width and height are 0 and the rectangle
     * is empty.
     */
    public Rect getBounds() {
        this.icon.getLocationOnScreen(this.location);
        this.bounds.left = this.location[0];
        this.bounds.top = this.location[1];
        this.bounds.right = this.bounds.left + this.icon.getMeasuredWidth();
        this.bounds.bottom = this.bounds.top + this.icon.getMeasuredHeight();
        return this.bounds;
    }

    /**
     * The focused field makes repeated calls with the same value do nothing, so the drawable is
     * not reloaded each time.
     */
    public void setFocused(boolean focused) {
        if (focused) {
            if (!this.focused) {
                icon.setImageResource(ResourceIds.getDrawable("com_tencent_ysdk_icon_remove_focus"));
                // The unchanged params are set again, which makes the icon request a new layout
                // for the swapped drawable.
                ViewGroup.LayoutParams params = this.icon.getLayoutParams();
                this.icon.setLayoutParams(params);
                this.label.setTextColor(this.focusedColor);
                this.focused = true;
            }
        } else if (this.focused) {
            this.focused = false;
            this.icon.setImageResource(ResourceIds.getDrawable("com_tencent_ysdk_icon_remove"));
            ViewGroup.LayoutParams layoutParams = this.icon.getLayoutParams();
            this.icon.setLayoutParams(layoutParams);
            this.label.setTextColor(this.normalColor);
        }

    }

    /**
     * Rect.intersects is strict, so touching edges do not count. Example: an icon at
     * (100,200)-(148,248) and a 20x20 view at (140,240) overlap, but a view starting at x 148 does
     * not.
     */
    public boolean isOverlapping(View view) {
        int w = view.getMeasuredWidth();
        int h = view.getMeasuredHeight();
        view.getLocationOnScreen(this.location);
        // left and top are copied out before getBounds overwrites the same location array with the
        // icon's position.
        int left = this.location[0];
        int top = this.location[1];
        Rect rect = this.getBounds();
        return rect.intersects(left, top, left + w, top + h);
    }
}
