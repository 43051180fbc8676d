package app.anim;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.WindowManager;

/**
 * Animators of the floating windows.
 */
public class AnimatorFactory {
    public static Animator createAlphaAnimator(View view, float from, float to) {
        return ObjectAnimator.ofFloat(view, "alpha", from, to);
    }

    /** Moves a window along x (horizontal) or y from one position to another. */
    public static Animator createMoveAnimator(final View view, final WindowManager.LayoutParams params,
                                              final WindowManager windowManager, final boolean horizontal, int from, int to) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (horizontal) {
                    params.x = (Integer) animation.getAnimatedValue();
                } else {
                    params.y = (Integer) animation.getAnimatedValue();
                }
                if (view.getParent() != null) {
                    windowManager.updateViewLayout(view, params);
                }
            }
        });
        return animator;
    }

    /** Does nothing for the time given (ms); a pause in a sequence. */
    public static Animator createDelayAnimator(long duration) {
        return ValueAnimator.ofInt(0, 1).setDuration(duration);
    }
}
