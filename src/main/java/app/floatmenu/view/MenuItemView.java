/*
 * Inflates one of two item layouts, chosen by orientation, into itself, and keeps its tab
 * container, icon and label for MenuItem.bindView to style. The layout and ids are resolved by
 * name through ResourceIds at run time.
 */
package app.floatmenu.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.sdk.core.impl.base.ui.res.ResourceIds;

public class MenuItemView extends RelativeLayout {

    private RelativeLayout tabLayout;
    protected ImageView icon;
    protected TextView label;

    public MenuItemView(Context context, boolean isLandscape) {
        super(context);
        LayoutInflater.from(context).inflate(ResourceIds.getLayout(isLandscape ?
                "com_tencent_ysdk_icon_item_view_landscape" :
                "com_tencent_ysdk_icon_item_view_portrait"), this);

        // Must run after inflate, since findViewById only finds children already added. An id
        // missing from the chosen layout yields null.
        initViews();
    }

    private void initViews() {
        tabLayout = this.findViewById(ResourceIds.getId("com_tencent_ysdk_float_window_tab_layout"));
        icon = this.findViewById(ResourceIds.getId("com_tencent_ysdk_icon_item_icon"));
        label = this.findViewById(ResourceIds.getId("com_tencent_ysdk_icon_item_word"));
    }

    public RelativeLayout getTabLayout() {
        return tabLayout;
    }
}
