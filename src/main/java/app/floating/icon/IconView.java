package app.floating.icon;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.ysdk.shell.framework.d;

import app.anim.AnimatorFactory;
import app.log.Logger2;
import app.base.display.DisplayUtil;
import app.sdk.core.impl.base.ui.res.ResourceIds;
import app.floatmenu.view.MenuConfig;
import app.thread.ThreadManager;

/**
 * IconView - Custom floating icon view with edge-docking support.
 *
 * This view extends LinearLayout and implements IconBubble. It handles:
 *   - Rendering the icon image
 *   - Red dot indicator depending on the current edge mode
 *   - Touch event delegation to the IconHost
 *   - Animations (fade, rotate, alpha)
 *   - Notification propagation via Handler messages
 *
 * @see IconHost
 */
public class IconView extends LinearLayout implements IconBubble {

    // ----------------------------------------------------------------
    // Message what codes for the internal Handler
    // ----------------------------------------------------------------
    /** Dim the icon image */
    private static final int MSG_DIM_ICON = 1;
    /** Notify the edge state listener */
    private static final int MSG_EDGE_UPDATE = 896;            // 0x380
    /** Fade out the whole view */
    private static final int MSG_EDGE_COLLAPSE = 448;          // 0x1c0
    /** Hide the icon */
    private static final int MSG_HIDE_ICON = -1;
    /** Notify the edge state listener (delayed path) */
    private static final int MSG_CLEAR_STATE = 1792;            // 0x700

    // ----------------------------------------------------------------
    // Layout views
    // ----------------------------------------------------------------
    /** Root layout container */
    private View iconLayout;
    /** Icon ImageView */
    private ImageView iconImage;
    /** Red dot on left edge */
    private ImageView redLeft;
    /** Red dot on right edge */
    private ImageView redRight;
    /** Red dot on top */
    private ImageView redUp;
    /** Red dot on bottom */
    private ImageView redDown;

    // ----------------------------------------------------------------
    // State
    // ----------------------------------------------------------------
    /** Current edge mode */
    private int edge = 0;
    /** Icon bitmap displayed in the ImageView */
    private Bitmap iconBitmap;
    /** Edge state change listener */
    private IconTouchListener edgeCallback;
    /** Touch event callback */
    private IconTouchCallback eventListener;
    /** Touch strategy delegate */
    private IconHost dragHelper;
    /** Whether the rotation animation plays on touch down */
    private boolean rotating = false;
    /** Rotation animation */
    private Animation rotateAnimation;
    /** Cached location in window */
    private int[] locationInWindow = new int[2];
    /**
     * Pixel sizes: either the XML layout values or the config values converted from dp in the
     * constructor.
     */
    private int iconWidth;
    private int iconHeight;

    /**
     * Internal handler for animations and notifications.
     */
    private Handler handler = new Handler(d.k().a(0)) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Code -1 carries the target bubble in obj. A null or non-IconBubble obj is
                // dropped without calling hideIcon.
                case MSG_HIDE_ICON:
                    Object view = msg.obj;
                    if (view instanceof IconBubble) {
                        hideIcon((IconBubble) view);
                    }
                    break;
                // Code 1 dims the image to half opacity. Nothing shown sends it, but ACTION_DOWN
                // still removes it.
                case MSG_DIM_ICON:
                    playFadeAnimation();
                    break;
                case MSG_EDGE_COLLAPSE:
                    fadeOutIcon();
                    break;
                case MSG_EDGE_UPDATE:
                    notifyEdgeState();
                    break;
                // Handled like MSG_EDGE_UPDATE, but its own code lets the 500 ms clearState
                // message stay apart from the 200 ms refresh message.
                case MSG_CLEAR_STATE:
                    notifyEdgeStateDelayed();
                    break;
            }
        }
    };

    /** Thread manager for UI-thread delegation */
    private ThreadManager threadManager = ThreadManager.getInstance();
    private boolean animating;
    private Animator alphaAnimator;

    /**
     * Constructor.
     * Inflates the icon layout XML and configures the initial state.
     *
     * @param context Application context
     * @param helper  The touch strategy to handle drag/snap logic (may be null)
     */
    public IconView(Context context, IconHost helper) {
        super(context);

        // May be null. Touch events are then still consumed, but only the callbacks run and no
        // drag logic happens.
        this.dragHelper = helper;
        LayoutInflater
                .from(context)
                .inflate(
                        ResourceIds.getLayoutId("com_tencent_ysdk_icon_icon_view"),
                        this);

        // Initialize view references
        iconLayout = findViewById(ResourceIds
                .getId("com_tencent_ysdk_icon_icon_layout"));
        iconImage = (ImageView) findViewById(ResourceIds
                .getId("com_tencent_ysdk_icon_icon"));
        redLeft = (ImageView) findViewById(ResourceIds
                .getId("com_tencent_ysdk_icon_icon_redl"));
        redRight = (ImageView) findViewById(ResourceIds
                .getId("com_tencent_ysdk_icon_icon_redr"));
        redUp = (ImageView) findViewById(ResourceIds
                .getId("com_tencent_ysdk_icon_icon_redu"));
        redDown = (ImageView) findViewById(ResourceIds
                .getId("com_tencent_ysdk_icon_icon_redd"));

        // These are the raw XML layout values. They are real pixel sizes only when the layout
        // gives fixed dimensions, not MATCH_PARENT or WRAP_CONTENT.
        iconWidth = iconLayout.getLayoutParams().width;
        iconHeight = iconLayout.getLayoutParams().height;

        int cfgWidth = MenuConfig.getInstance().getIconWidth();
        int cfgHeight = MenuConfig.getInstance().getIconHeight();
        // The config size is used only when both values are positive. Otherwise the XML size
        // stays.
        if (cfgWidth > 0 && cfgHeight > 0) {
            iconWidth = DisplayUtil.dpToPx(getContext(), cfgWidth);
            iconHeight = DisplayUtil.dpToPx(getContext(), cfgHeight);
        }

        // The params objects are changed in place. This runs before the view is attached, so the
        // first layout pass picks them up.
        ViewGroup.LayoutParams layoutParams = iconLayout.getLayoutParams();
        layoutParams.width = iconWidth;
        layoutParams.height = iconHeight;
        // The image gets the same size as its container so it fills it exactly.
        layoutParams = iconImage.getLayoutParams();
        layoutParams.width = iconWidth;
        layoutParams.height = iconHeight;

        // Pre-create the rotation animation
        createRotateAnimation();
    }

    /**
     * Plays a fade animation (dim the icon to 50% opacity).
     */
    private void playFadeAnimation() {
        Animation fadeAnim = new AlphaAnimation(1.0f, 0.5f);
        fadeAnim.setDuration(300L);
        // Fill-after holds the 0.5 level until clearAnimation, which notifyShowStart calls.
        // setAlpha on the image does not undo it, because the animation applies on top of the view
        // alpha.
        fadeAnim.setFillAfter(true);
        iconImage.startAnimation(fadeAnim);
    }

    /**
     * Delayed notification for edge state change.
     */
    private void notifyEdgeStateDelayed() {
        notifyEdgeState();
    }

    /**
     * Updates the icon bitmap on the UI thread.
     * Ensures the setImageBitmap call runs on the main thread.
     */
    private void refreshIcon() {
        try {
            Looper myLooper = Looper.myLooper();
            Looper mainLooper = Looper.getMainLooper();
            // The bitmap is set inline on the main thread and posted from any other thread.
            if (myLooper == mainLooper) {
                iconImage.setImageBitmap(iconBitmap);
            } else {
                threadManager.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Reads iconBitmap when the post runs, so a later setIcon before then
                        // shows the newer bitmap.
                        iconImage.setImageBitmap(iconBitmap);
                    }
                });
            }
        } catch (Exception exception) {
            Logger2.error("YSDK_ICON_VIEW", exception);
        }
    }

    /**
     * Notifies the edge state change listener.
     * On an IllegalArgumentException, calls the listener's onDragStart instead.
     */
    private void notifyEdgeState() {
        try {
            if (edgeCallback != null) {
                edgeCallback.onStateChange(edge, this);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            if (edgeCallback != null) {
                edgeCallback.onDragStart();
            }
        }
    }

    /**
     * Shows the red dot indicator for the current edge mode.
     * Hides the other red dots first.
     */
    private void showRedDot() {
        ImageView target;
        // Edge to dot: 2 shows the bottom dot, 3 the top, 0 the right. Any other value, including
        // out-of-range ones, shows the left dot.
        if (edge == 2 || edge == 3) {
            redRight.setVisibility(View.INVISIBLE);
            redLeft.setVisibility(View.INVISIBLE);
            if (edge == 2) {
                redUp.setVisibility(View.INVISIBLE);
                target = redDown;
            } else {
                redDown.setVisibility(View.INVISIBLE);
                target = redUp;
            }
        } else {
            redUp.setVisibility(View.INVISIBLE);
            if (edge == 0) {
                redLeft.setVisibility(View.INVISIBLE);
                redDown.setVisibility(View.INVISIBLE);
                target = redRight;
            } else {
                redRight.setVisibility(View.INVISIBLE);
                redDown.setVisibility(View.INVISIBLE);
                target = redLeft;
            }
        }
        target.setVisibility(View.VISIBLE);
    }

    /**
     * Animates the view alpha from 0.35 to 0 (completely transparent).
     */
    private void fadeOutIcon() {
        getLocationInWindow(locationInWindow);
        ValueAnimator fadeOut = ObjectAnimator
                .ofFloat(this, View.ALPHA, new float[] { 0.35f, 0.0f });
        fadeOut.setDuration(300L);
        fadeOut.start();
    }

    /**
     * Hides the icon and notifies the touch callback.
     */
    private void hideIcon(IconBubble view) {
        // Restores the image alpha before the callback runs, so the callback sees an opaque image.
        iconImage.setAlpha(1.0f);
        Logger2.debug("YSDK_ICON_VIEW", "hideIcon edge : " + edge);
        if (eventListener != null) {
            eventListener.onAction(edge, view);
        }
    }

    /**
     * Creates the repeating rotation animation.
     * The icon rotates from 359 to 0 degrees over 800ms, repeating indefinitely.
     */
    private void createRotateAnimation() {
        if (rotateAnimation == null) {
            // Relative to self, so the pivot is the image centre. Going from 359 to 0 turns
            // counter-clockwise. INFINITE repeats until cleared.
            rotateAnimation = new RotateAnimation(
                    359.0f, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setDuration(800L);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
        }
    }

    // ======== IconBubble interface implementation ========

    /**
     * Sets the current edge mode.
     *
     * @param mode The edge mode
     */
    @Override
    public void setBubbleMode(int mode) {
        edge = mode;
    }

    /**
     * Dispatches touch events to the appropriate handlers.
     *
     * The flow:
     *   1. Notify the touch callback (onRelease) and restore full opacity
     *   2. Notify the edge listener (onDragStart)
     *   3. On ACTION_DOWN: start rotation animation if enabled, remove pending messages
     *   4. On ACTION_UP/CANCEL: notify show start
     *   5. Delegate the event to the IconHost
     *
     * @param ev Touch event
     * @return true (event consumed)
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs for every event, including moves, not only for down.
        if (eventListener != null) {
            eventListener.onRelease(this);
            setAlpha(1.0f);
        }
        if (edgeCallback != null) {
            edgeCallback.onDragStart();
        }

        if (dragHelper != null) {
            int action = ev.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    if (rotating) {
                        iconImage.startAnimation(rotateAnimation);
                    }
                    // A new touch cancels a pending delayed attachTo (-1) and dim (1). The refresh
                    // and clearState messages are not removed.
                    handler.removeMessages(MSG_DIM_ICON);
                    handler.removeMessages(MSG_HIDE_ICON);
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Clears the rotation and any held dim on the image before the callbacks.
                    notifyShowStart();
                    break;
            }
            // The host gets the inner layout, not this view.
            dragHelper.onIconTouch(iconLayout, ev);
        }

        // Always true and never calls super, so child views and onTouchEvent never see touch
        // events.
        return true;
    }

    /**
     * Returns the current edge mode.
     *
     * @return Edge mode
     */
    @Override
    public int getEdgeMode() {
        return edge;
    }

    /**
     * Clears any ongoing image animation and notifies the callbacks.
     */
    @Override
    public void notifyShowStart() {
        iconImage.clearAnimation();
        if (eventListener != null) {
            eventListener.onPress();
        }
        if (edgeCallback != null) {
            edgeCallback.onDragStart();
        }
    }

    /**
     * Clears a started animation on the layout.
     */
    @Override
    public void notifyShowEnd() {
        // Only a started animation is cleared. A pending one is left in place.
        if (iconLayout.getAnimation() != null &&
                iconLayout.getAnimation().hasStarted()) {
            iconLayout.clearAnimation();
        }
    }

    /**
     * Hides the icon until notifyShowEnd clears the hiding animation.
     */
    @Override
    public void dismiss() {
        AlphaAnimation out = new AlphaAnimation(1f, 0f);
        out.setFillAfter(true);
        iconLayout.startAnimation(out);
    }

    /**
     * Cancels any running alpha animation.
     */
    @Override
    public void hide() {
        // Clearing the flag is the only way reset can run again.
        animating = false;
        if (alphaAnimator != null && alphaAnimator.isRunning()) {
            alphaAnimator.cancel();
        }
    }

    /**
     * Returns the icon state (always 0).
     */
    @Override
    public int getStatus() {
        return 0;
    }

    /**
     * Animates alpha from 0.35 to 1.0.
     */
    @Override
    public void reset() {
        // reset runs once per hide. A second call before hide does nothing.
        if (animating) {
            return;
        }
        try {
            animating = true;
            // The flag is set before creation, so if creation throws IllegalArgumentException,
            // reset stays blocked until hide.
            alphaAnimator = AnimatorFactory.createAlphaAnimator(this, 0.35f, 1.0f);
            alphaAnimator.setDuration(300L);
            alphaAnimator.start();
        } catch (IllegalArgumentException e) {
            // Ignore animator creation failures
        }
    }

    /**
     * Returns the icon ImageView.
     */
    @Override
    public View getIconView() {
        return iconImage;
    }

    /**
     * Returns the touch strategy delegate.
     */
    @Override
    public IconHost getTouchStrategy() {
        return dragHelper;
    }

    /**
     * Notifies the edge state listener after a 500ms delay.
     * Sends a delayed MSG_CLEAR_STATE to the handler.
     */
    @Override
    public void clearState() {
        Logger2.debug("YSDK_ICON_VIEW", "enter");
        Message msg = Message.obtain();
        msg.what = MSG_CLEAR_STATE;
        // Not removed on touch, so the listener fires 500 ms later even if a drag has started.
        handler.sendMessageDelayed(msg, 500L);
    }

    /**
     * Fades out the view immediately.
     */
    @Override
    public void collapse() {
        Message msg = Message.obtain();
        msg.what = MSG_EDGE_COLLAPSE;
        // dispatchMessage runs the fade immediately on the calling thread, skipping the handler's
        // queue and looper. Callers must already be on a thread that may touch this view.
        handler.dispatchMessage(msg);
    }

    /**
     * Sets the touch event callback.
     */
    @Override
    public void setCallback(IconTouchCallback listener) {
        eventListener = listener;
    }

    /**
     * Sets the edge state change listener.
     */
    @Override
    public void setTouchListener(IconTouchListener listener) {
        edgeCallback = listener;
    }

    /**
     * Sets the icon bitmap and refreshes the display.
     * Will not update if the same bitmap is already displayed.
     *
     * @param bitmap The new icon bitmap
     */
    @Override
    public void setIcon(Bitmap bitmap) {
        if (bitmap == null) {
            Logger2.error("YSDK_ICON_VIEW",
                    "Icon bitmap is Empty can`t update");
            return;
        }
        // Checks object identity only. Passing the same Bitmap object after changing its pixels
        // does not redraw it.
        if (iconBitmap != null && iconBitmap == bitmap) {
            return;
        }
        iconBitmap = bitmap;
        refreshIcon();
    }

    /**
     * When true, shows the red dot for the current edge.
     * When false, hides all red dots.
     */
    @Override
    public void setRedDotVisible(boolean visible) {
        if (visible) {
            showRedDot();
        } else {
            redRight.setVisibility(View.INVISIBLE);
            redLeft.setVisibility(View.INVISIBLE);
            redUp.setVisibility(View.INVISIBLE);
            redDown.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Posts the hide-icon message for the given bubble.
     * If {@code delayed} is true, the message is delayed by 300ms; otherwise it is sent now.
     *
     * @param delayed If true, delay the message by 300ms
     * @param target  The bubble passed to the touch callback
     */
    @Override
    public void attachTo(boolean delayed, IconBubble target) {
        Message msg = Message.obtain();
        msg.what = MSG_HIDE_ICON;
        msg.obj = target;
        if (delayed) {
            // Delayed 300 ms. An ACTION_DOWN in that window removes the message, so hideIcon never
            // runs.
            handler.sendMessageDelayed(msg, 300L);
        } else {
            handler.sendMessage(msg);
        }
    }

    /**
     * Returns the container view (this view itself).
     */
    @Override
    public View getContainerView() {
        return this;
    }

    /**
     * Notifies the edge state listener after a 200ms delay.
     * Sends a delayed MSG_EDGE_UPDATE message.
     */
    @Override
    public void refresh() {
        Message msg = Message.obtain();
        msg.what = MSG_EDGE_UPDATE;
        // Unlike clearState's message, this one is also not removed by ACTION_DOWN.
        handler.sendMessageDelayed(msg, 200L);
    }

    /**
     * Returns the icon view width.
     */
    @Override
    public int getIconWidth() {
        return iconWidth;
    }

    /**
     * Returns the icon view height.
     */
    @Override
    public int getIconHeight() {
        return iconHeight;
    }
}
