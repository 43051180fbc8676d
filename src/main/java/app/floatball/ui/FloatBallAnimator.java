/*
 * Slides a floating ball so that it tucks half behind a screen edge and dims it, both triggered by
 * onAction. The AnimatorSet there plays a 0.35 alpha fade and a ValueAnimator together for 300 ms.
 * On each frame the ValueAnimator writes layoutParams.x or .y and pushes the change through
 * windowManager.updateViewLayout. computeEdgePoint tells the host the fully on-screen edge
 * position before offsetting the target by half the view. When the slide ends, the final
 * coordinates are saved under the current login's open_id, and onPress cancels the set.
 */
package app.floatball.ui;

import app.base.display.DisplayUtil;
import app.floating.icon.IconBubble;
import app.floating.icon.IconHost;
import app.floating.icon.IconPrefs;
import app.floating.icon.IconTouchCallback;
import app.user.UserManager;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Point;
import android.view.View;
import android.view.WindowManager;

import com.tencent.ysdk.shell.framework.d;

public class FloatBallAnimator implements IconTouchCallback {
    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;
    private IconHost positionListener;
    private AnimatorSet animatorSet;
    private boolean isAnimating;
    /**
     * Scratch point reused on every call; computeEdgePoint returns this same instance, so its
     * value is read right away before any later call overwrites it.
     */
    private Point tempPoint = new Point();

    public FloatBallAnimator(IconHost listener, WindowManager.LayoutParams params,
                             WindowManager manager) {
        this.positionListener = listener;
        this.layoutParams = params;
        this.windowManager = manager;
    }

    /**
     * The animation runs from the window position at the moment this is called to the computed
     * edge point. Edges 0 and 1 animate x; all other edges animate y.
     */
    private Animator createEdgeAnimator(final View view, final int edge) {
        final Point targetPoint = computeEdgePoint(view, edge);
        ValueAnimator animator;
        if (isHorizontalEdge(edge)) {
            animator = ValueAnimator.ofFloat(layoutParams.x, targetPoint.x);
        } else {
            animator = ValueAnimator.ofFloat(layoutParams.y, targetPoint.y);
        }

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                isAnimating = true;
                // The whole flags field is replaced, not OR-ed, so any flags set earlier are
                // dropped; the new value takes effect on the next updateViewLayout.
                layoutParams.flags = 552;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimating = false;
                IconPrefs.setViewPosition(UserManager.getInstance().getLoginRecord().open_id,
                        layoutParams.x, layoutParams.y);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Object value = animation.getAnimatedValue();
                if (value instanceof Float) {
                    applyAnimatedPosition(edge, view, (Float) value);
                }
            }
        });

        return animator;
    }

    /**
     * The float is truncated to int; failures from updateViewLayout, for example on a view no
     * longer attached, are printed rather than ending the animation.
     */
    private void applyAnimatedPosition(int edge, View view, float position) {
        try {
            if (isHorizontalEdge(edge)) {
                layoutParams.x = (int) position;
                windowManager.updateViewLayout(view, layoutParams);
            } else {
                layoutParams.y = (int) position;
                windowManager.updateViewLayout(view, layoutParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void notifyPosition(View view, Point point) {
        if (positionListener != null) {
            positionListener.moveTo(view, point);
        }
    }

    private boolean isHorizontalEdge(int edge) {
        return edge == 0 || edge == 1;
    }

    private Animator createFadeAnimator(View view) {
        return ObjectAnimator.ofFloat(view, View.ALPHA, new float[]{1.0f, 0.35f});
    }

    /**
     * For edge 1 on a 1080 px wide screen, with a 120 px view and no notch, the host is notified
     * with x = 960, and the returned x is 960 + 60 = 1020, half the ball off the right side. The
     * default case gives 0, then −60.
     */
    private Point computeEdgePoint(View view, int edge) {
        int screenWidth = DisplayUtil.getScreenWidth(d.k().b());
        int screenHeight = DisplayUtil.getScreenHeight(d.k().b());
        int notchWidth = DisplayUtil.getNotchWidth(d.k().b());

        tempPoint.x = layoutParams.x;
        tempPoint.y = layoutParams.y;

        // edge: 1 right, 2 top, 3 bottom, anything else left; the target is then pushed half the view past that edge
        switch (edge) {
            case 1:
                tempPoint.x = screenWidth - view.getWidth() - notchWidth;
                notifyPosition(view, tempPoint);
                tempPoint.x = (int) (tempPoint.x + view.getMeasuredWidth() / 2.0f);
                break;
            case 2:
                tempPoint.y = 0;
                notifyPosition(view, tempPoint);
                tempPoint.y = (int) (tempPoint.y - view.getMeasuredHeight() / 2.0f);
                break;
            case 3:
                tempPoint.y = screenHeight - view.getMeasuredHeight();
                notifyPosition(view, tempPoint);
                tempPoint.y = (int) (tempPoint.y + view.getMeasuredHeight() / 2.0f);
                break;
            default:
                tempPoint.x = 0;
                notifyPosition(view, tempPoint);
                tempPoint.x = (int) (tempPoint.x - view.getMeasuredWidth() / 2.0f);
                break;
        }
        return tempPoint;
    }

    @Override
    public void onPress() {
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }

    @Override
    public void onAction(int edge, IconBubble bubble) {
        // A fresh set is built on each call; its 300 ms duration overrides the durations of both
        // child animators.
        animatorSet = new AnimatorSet();
        Animator fadeAnim = createFadeAnimator(bubble.getContainerView());
        Animator slideAnim = createEdgeAnimator(bubble.getContainerView(), edge);
        animatorSet.playTogether(fadeAnim, slideAnim);
        animatorSet.setDuration(300L);
        animatorSet.start();
    }

    @Override
    public void onRelease(View view) {
    }
}
