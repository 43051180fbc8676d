/*
 * Plays a short "peek" animation that pulls a floating icon inward from a screen edge and then
 * lets it slide back out, driven by state callbacks from the icon's touch handling. onStateChange
 * cancels whatever set is running, derives a start and end coordinate for the state value (0 to
 * 3), and hands them to buildSnapAnimator, whose sequence is then started. onDragStart cancels the
 * same shared animatorSet, so a drag never competes with a running peek. Screen width and height
 * are read once at construction and are not refreshed afterwards.
 */
package app.floatball.ui;

import app.anim.AnimatorFactory;
import app.base.display.DisplayUtil;
import app.floating.icon.IconBubble;
import app.floating.icon.IconHost;
import app.floating.icon.IconTouchListener;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.graphics.Point;
import android.view.View;
import android.view.WindowManager;

import com.tencent.ysdk.shell.framework.d;

public class EdgeSnapAnimator implements IconTouchListener {
    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;
    private IconHost positionListener;
    private AnimatorSet animatorSet;
    /**
     * Gap between the icon and the screen edge at the peak of the slide: 8 dp in pixels, so 24 px
     * at a density of 3.
     */
    private int edgeMargin;
    private Point lastPoint = new Point();

    private final int screenHeight;
    private final int screenWidth;

    public EdgeSnapAnimator(WindowManager.LayoutParams params, WindowManager manager, IconHost listener) {
        this.layoutParams = params;
        this.windowManager = manager;
        this.positionListener = listener;
        this.edgeMargin = DisplayUtil.dpToPx(d.k().m(), 8.0f);

        screenWidth = DisplayUtil.getScreenWidth(d.k().b());
        screenHeight = DisplayUtil.getScreenHeight(d.k().b());
    }

    /**
     * Runs enter, hold and exit in order: a 300 ms slide from 'from' to 'to' together with a fade
     * from 0 to 1, a 500 ms delay, then a 300 ms slide back to 'from' together with a fade down to
     * 0.35. isHorizontal picks whether x or y is moved, and the whole sequence takes about 1.1 s.
     */
    private AnimatorSet buildSnapAnimator(int from, int to, boolean isHorizontal, View view) {
        Animator slideAnim = AnimatorFactory.createMoveAnimator(
                view, layoutParams, windowManager, isHorizontal, from, to);
        Animator fadeInAnim = AnimatorFactory.createAlphaAnimator(view, 0.0f, 1.0f);
        AnimatorSet enterSet = new AnimatorSet();
        enterSet.setDuration(300L);
        enterSet.playTogether(slideAnim, fadeInAnim);

        Animator delayAnim = AnimatorFactory.createDelayAnimator(500L);
        Animator fadeOutAnim = AnimatorFactory.createAlphaAnimator(view, 1.0f, 0.35f);
        Animator slideBackAnim = AnimatorFactory.createMoveAnimator(
                view, layoutParams, windowManager, isHorizontal, to, from);
        AnimatorSet exitSet = new AnimatorSet();
        exitSet.setDuration(300L);
        exitSet.playTogether(slideBackAnim, fadeOutAnim);

        AnimatorSet mainSet = new AnimatorSet();
        mainSet.playSequentially(enterSet, delayAnim, exitSet);
        return mainSet;
    }

    @Override
    public void onDragStart() {
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }

    @Override
    public void onStateChange(int state, IconBubble bubble) {
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        animatorSet = null;
        switch (state) {
            // The host gets lastPoint seeded with the current window position, and whatever x it
            // leaves there becomes the target, clamped at 0 and pushed in by edgeMargin. The
            // animation itself starts from the original x.
            case 0:
                int originX = layoutParams.x;
                lastPoint.x = originX;
                lastPoint.y = layoutParams.y;
                if (positionListener != null) {
                    positionListener.moveTo(bubble.getContainerView(), lastPoint);
                }
                if (lastPoint.x < 0) {
                    lastPoint.x = 0;
                }
                animatorSet = buildSnapAnimator(originX, lastPoint.x + edgeMargin, true, bubble.getContainerView());
                break;
            case 1:
                // With a screen width of 1080, an icon width of 100 and a 24 px margin, startX is
                // 1030 (half the icon off screen) and endX is 1030 − 50 − 24 = 956.
                int startX = screenWidth - bubble.getIconWidth() / 2;
                int endX = startX - bubble.getIconWidth() / 2 - edgeMargin;
                animatorSet = buildSnapAnimator(startX, endX, true, bubble.getContainerView());
                break;
            case 2:
                // The slide runs from the current y to edgeMargin; state 3 mirrors case 1 on the
                // bottom edge, using icon height.
                int startY = layoutParams.y;
                int endY = edgeMargin;
                animatorSet = buildSnapAnimator(startY, endY, false, bubble.getContainerView());
                break;
            case 3:
                int startY2 = screenHeight - bubble.getIconHeight() / 2;
                int endY2 = startY2 - bubble.getIconHeight() / 2 - edgeMargin;
                animatorSet = buildSnapAnimator(startY2, endY2, false, bubble.getContainerView());
                break;
        }

        // Any other state value leaves animatorSet null, so nothing starts.
        if (animatorSet != null) {
            animatorSet.start();
        }
    }
}
