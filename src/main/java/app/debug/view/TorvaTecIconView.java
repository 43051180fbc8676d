/*
 * Draggable icon added to a WindowManager as an application panel; a tap opens the debug view and
 * a drag moves it. onTouchEvent records raw touch positions with the status bar height subtracted,
 * spins the image while pressed, and on release either clicks or resets x to 0. show() must run
 * before any drag, because it fetches the WindowManager that updatePosition and snapToEdge use,
 * and hide() clears it again.
 */
package app.debug.view;

import app.sdk.core.impl.base.ui.res.ResourceIds;
import app.debug.DebugConfigManager;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class TorvaTecIconView extends LinearLayout implements View.OnClickListener {

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;

    private ImageView iconImage;

    /**
     * Static, so the status bar lookup is shared by all instances; 0 means not found yet.
     */
    private static int statusBarHeight;
    private Animation rotateAnimation;

    private float touchX;//距离屏幕左部的位置
    private float touchY;//距离屏幕顶部的位置
    private float offsetX;//偏移值
    private float offsetY;
    private float downRawX;//距离屏幕左部的位置
    private float downRawY;//距离屏幕顶部的位置
    private boolean moved = false;

    public TorvaTecIconView(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(ResourceIds.getLayout("com_tencent_ysdk_debug_icon_view"), this);
        iconImage = (ImageView) findViewById(ResourceIds.getId("com_tencent_ysdk_debug_icon_image"));

        // FLAG_NOT_FOCUSABLE and FLAG_NOT_TOUCH_MODAL let key events and touches outside the icon
        // go to the windows behind it.
        layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.format = PixelFormat.TRANSPARENT;
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        layoutParams.flags =
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        setOnClickListener(this);

        initRotateAnimation();
    }

    private boolean isMoved() {
        // A gesture becomes a drag only once the finger is more than 12 px from the down point on
        // either axis; for example, down at (100,200) and now at (110,213) gives dy 13, so it is a
        // drag.
        return Math.abs(touchX - downRawX) > 12.0F || Math.abs(touchY - downRawY) > 12.0F;
    }

    private int getStatusBarHeight() {
        // If the resource is not found, the height stays 0 and the lookup runs again on every
        // call.
        if (statusBarHeight == 0) {
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }
        }
        return statusBarHeight;
    }

    private void snapToEdge() {
        // Only x is reset, so the icon returns to the left edge at the height it was dragged to,
        // and its alpha goes back to fully opaque.
        layoutParams.x = 0;
        windowManager.updateViewLayout(TorvaTecIconView.this, layoutParams);
        setAlpha(1);
    }

    private void updatePosition() {
        // offsetX and offsetY are where inside the icon the finger went down, so subtracting them
        // keeps that point under the finger; for example, raw x 300 with offset 20 gives x 280. y
        // is shifted up a further 60 px.
        layoutParams.x = (int) (touchX - offsetX);
        layoutParams.y = (int) (touchY - offsetY) - 60;
        windowManager.updateViewLayout(this, layoutParams);
    }

    private void initRotateAnimation() {
        if (rotateAnimation == null) {
            rotateAnimation = new RotateAnimation(359, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setInterpolator(new LinearInterpolator());// 不停顿
            rotateAnimation.setDuration(800);// 设置动画持续时间
            rotateAnimation.setRepeatCount(Animation.INFINITE);//一直重复
        }
    }

    @Override
    public void onClick(View v) {
        DebugConfigManager.getInstance().showDebugView();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        touchX = event.getRawX();
        // The down point has the status bar height subtracted in the same way, so isMoved compares
        // positions on the same scale.
        touchY = event.getRawY() - this.getStatusBarHeight();

        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                iconImage.startAnimation(rotateAnimation);
                this.offsetX = event.getX();
                this.offsetY = event.getY();
                this.downRawX = event.getRawX();
                this.downRawY = event.getRawY() - this.getStatusBarHeight();
                break;
            case MotionEvent.ACTION_UP:
                iconImage.clearAnimation();
                // Without a drag, the release counts as a tap and goes through performClick to
                // onClick.
                if (!moved) {
                    performClick();
                } else {
                    snapToEdge();
                    moved = false;
                }

                break;
            // Any other action, such as a cancel, clears the drag flag, so the next release counts
            // as a tap.
            default:
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (isMoved()) {
                    updatePosition();
                    moved = true;
                }
        }

        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }


    public void show() {
        windowManager = DebugConfigManager.getInstance().getWindowManager();
        setVisibility(VISIBLE);
        // A view that is already attached has its layout updated instead of being added a second
        // time.
        if (getParent() == null) {
            windowManager.addView(this, layoutParams);
        } else {
            windowManager.updateViewLayout(this, layoutParams);
        }
    }

    public void hide() {
        setVisibility(GONE);
        // Calling hide() before any show() skips the removal.
        if (windowManager != null) {
            windowManager.removeView(this);
        }
        windowManager = null;
    }



}
