/*
 * Animates a floating bubble window between a small icon and a wider text bubble. It rewrites the
 * shared WindowManager.LayoutParams and pushes them through updateViewLayout on each frame.
 * showWithTag sets the text and plays the expand: a 400 ms move and resize to a spot chosen by
 * orientation and edge mode, then a 500 ms progress count. show plays the reverse: a 500 ms
 * progress count down, then a 400 ms collapse that shrinks the views and slides the window back to
 * anchorPoint. The animating flag blocks a new expand while either set runs.
 */
package app.floating.icon;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;

import app.bubble.view.BubbleView;
import app.device.network.DeviceInfo2;
import app.log.Logger2;
import app.base.display.DisplayUtil;
import com.tencent.ysdk.shell.framework.d;

public class ShowIconBubbleAnimator implements IconBubbleAnimator {
    /**
     * All sizes are dp converted to pixels once in the constructor: a 20 dp resting icon, a 44 dp
     * icon box, a 139 by 52 dp bubble, a 7 dp edge margin and a 26 dp expanded icon.
     */
    private int restingIconSize;
    private int iconBoxSize;
    private int bubbleWidth;
    private int bubbleHeight;
    private int edgeMargin;
    private int iconSize;
    /**
     * Window position saved when an expand starts; the collapse slides back to it. It stays (0, 0)
     * if show runs before any expand.
     */
    private Point anchorPoint = new Point();
    /**
     * The params object the caller passed in; every animation mutates it in place and reapplies it
     * to the container view.
     */
    private WindowManager.LayoutParams layoutParams;
    /**
     * True while an expand set or a show set is running; only showWithTag checks it.
     */
    private boolean animating = false;
    private AnimationCallback callback;

    @Override
    public void setListener(AnimationCallback animationCallback) {
        callback = animationCallback;
    }

    public ShowIconBubbleAnimator(WindowManager.LayoutParams lp) {
        layoutParams = lp;
        edgeMargin = DisplayUtil.dpToPx(d.k().e(), 7.0F);
        bubbleHeight = DisplayUtil.dpToPx(d.k().e(), 52.0F);
        bubbleWidth = DisplayUtil.dpToPx(d.k().e(), 139.0F);
        iconSize = DisplayUtil.dpToPx(d.k().e(), 26.0F);
        restingIconSize = DisplayUtil.dpToPx(d.k().e(), 20.0F);
        iconBoxSize = DisplayUtil.dpToPx(d.k().e(), 44.0F);

    }

    @Override
    public boolean isAnimating() {
        return this.animating;
    }

    @Override
    public void resetSize(IconBubble iconBubble) {
        // Restores the resting sizes the collapse ends on: iconBoxSize for the box and
        // restingIconSize for the icon view. Only the layout params are changed; no layout is
        // requested here.
        ViewParent parent = iconBubble.getIconView().getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup.LayoutParams layoutParams = ((ViewGroup) parent).getLayoutParams();
            layoutParams.width = layoutParams.height = iconBoxSize;
        }
        View iconView = iconBubble.getIconView();

        ViewGroup.LayoutParams iconParams = iconView.getLayoutParams();
        iconParams.width = iconParams.height = restingIconSize;
    }

    @Override
    public void showWithTag(final IconBubble iconBubble, String tag) {
        // Skips when an animation is running, or when the container is missing, not VISIBLE (0 is
        // View.VISIBLE) or has no parent, since every frame calls updateViewLayout on it.
        if (this.animating || iconBubble == null || iconBubble.getContainerView() == null || iconBubble.getContainerView().getVisibility() != 0 || iconBubble.getContainerView().getParent() == null) {
            return;
        }
        // Only a BubbleView gets the tag as its text; any other IconBubble expands without text.
        if (iconBubble instanceof BubbleView) {
            ((BubbleView) iconBubble).setText(tag);
        }
        playExpandAnimation(iconBubble);
    }

    private void playExpandAnimation(final IconBubble iconBubble) {
        // move and resize the icon to the bubble's spot, then widen the window into the bubble

        int edgeMode = iconBubble.getEdgeMode();
        // The start position is captured before the set starts. The move animation interpolates
        // from it, and onAnimationStart stores it as the anchor the collapse returns to.
        final int startX = layoutParams.x;
        final int startY = layoutParams.y;
        Animator moveAnimator = createMoveAnimator(iconBubble, edgeMode, startX, startY, layoutParams.width, layoutParams.height);
        // Counts from bubbleHeight up to bubbleWidth; its start listener widens the window to full
        // bubble size and sends onAnimStart.
        final ValueAnimator progressAnimator = createProgressAnimator(iconBubble, bubbleHeight, bubbleWidth, true);


        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                anchorPoint.x = startX;
                anchorPoint.y = startY;
                animating = true;
                if (callback != null) {
                    callback.onExpandStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                if (callback != null) {
                    callback.onExpandEnd();
                }
            }
        });
        // The progress count and the widening begin only after the 400 ms move ends, so the whole
        // expand takes 900 ms.
        animatorSet.playSequentially(moveAnimator, progressAnimator);
        animatorSet.start();
    }

    /**
     * The target point is computed once, when the animator is built, not on each frame. The
     * listener reads only the animated fraction, so the value range passed to ofFloat has no
     * effect on the output.
     */
    private Animator createMoveAnimator(final IconBubble bubble, final int edgeMode, int startX, int startY, final int startWidth, final int startHeight) {
        final Point endPoint = new Point(startX, startY);
        int screenWidth = DisplayUtil.getScreenWidth(getActivity());
        placeBubble(edgeMode, bubble, endPoint, startWidth, startHeight, screenWidth);
        ValueAnimator animator = ValueAnimator.ofFloat(startWidth, bubbleHeight);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                // The window goes from its start size to bubbleHeight square, the icon box from
                // iconBoxSize to bubbleHeight, and the icon from restingIconSize to iconSize.
                // Example at 3 px per dp and fraction 0.5: the box goes from 132 to 156 px and is
                // 144 px.
                updateSize(bubble, animation, startWidth, startHeight, bubbleHeight, bubbleHeight, layoutParams);

                if (bubble.getIconView().getParent() instanceof View) {
                    View iconBox = (View) bubble.getIconView().getParent();
                    updateViewSize(iconBox, animation, iconBoxSize, iconBoxSize, bubbleHeight, bubbleHeight);
                }

                updateViewSize(bubble.getIconView(),animation,restingIconSize,restingIconSize,iconSize,iconSize);

                // The position moves linearly from the start toward endPoint for edge modes 0 to
                // 2; any other mode leaves the window where it is.
                updatePositionWithEdge(animation, endPoint.x, endPoint.y, edgeMode, startX, startY, layoutParams);
                getWindowManager().updateViewLayout(bubble.getContainerView(), layoutParams);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Both notifications are sent together when the move starts, not when it ends.
                bubble.notifyShowStart();
                bubble.notifyShowEnd();
            }


        });
        animator.setDuration(400);
        return animator;
    }


    /**
     * 创建显示bubble动画
     */
    private void playShowAnimation(final IconBubble iconBubble) {
        // Counts down from bubbleWidth to bubbleHeight without touching the window; false keeps
        // this animator from resizing the window before the collapse. Unlike showWithTag, this
        // path has no animating or visibility check.
        ValueAnimator progressAnimator = createProgressAnimator(iconBubble, bubbleWidth, bubbleHeight, false);
        Animator collapseAnimator = createCollapseAnimator(iconBubble);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.playSequentially(progressAnimator, collapseAnimator);

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
                if (callback != null) {
                    callback.onAnimStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                if (callback != null) {
                    callback.onAnimEnd();
                }
            }
        });
        animatorSet.start();
    }


    private Animator createCollapseAnimator(final IconBubble iconBubble) {
        // Read when show builds the set, before the 500 ms count runs, so the slide starts from
        // the window position at the moment show was called.
        final int startX = layoutParams.x;
        final int startY = layoutParams.y;

        // The listener uses only the fraction, so the value range from bubbleHeight to the icon
        // width has no effect on the output.
        ValueAnimator animator = ValueAnimator.ofInt(bubbleHeight, iconBubble.getIconWidth());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                // Each frame shrinks the icon from iconSize to restingIconSize, the box from
                // bubbleHeight to iconBoxSize and the window to iconBoxSize square, and slides
                // toward anchorPoint. These end sizes are the values resetSize writes.
                updateViewSize(iconBubble.getIconView(), animation, iconSize, iconSize, restingIconSize, restingIconSize);

                if (iconBubble.getIconView().getParent() instanceof  View) {
                    updateViewSize((View) iconBubble.getIconView().getParent(), animation, bubbleHeight, bubbleHeight, iconBoxSize, iconBoxSize);
                }
                updateSize(iconBubble, animation, bubbleHeight, bubbleHeight, iconBoxSize, iconBoxSize, layoutParams);
                moveToAnchor(animation, startX, startY, layoutParams);
                getWindowManager().updateViewLayout(iconBubble.getContainerView(), layoutParams);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The window is first set to full bubble size; the first frame then makes it
                // bubbleHeight square, because updateSize starts both sides from bubbleHeight.
                layoutParams.width = bubbleWidth;
                layoutParams.height = bubbleHeight;
                getWindowManager().updateViewLayout(iconBubble.getContainerView(), layoutParams);
                if (callback != null) {
                    callback.onCollapseStart();
                }
            }


        });
        animator.setDuration(400);
        return animator;
    }

    /**
     * Animates an int from start to end over 500 ms and reports each value as progress.
     */
    private ValueAnimator createProgressAnimator(final IconBubble iconBubble, int start, int end, final boolean enableLayoutChange) {
        ValueAnimator progressAnimator = ValueAnimator.ofInt(start, end);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Values are raw pixel amounts passed as they are to onProgress; at 3 px per dp
                // the expand counts from 156 to 417.
                int progress = (int) animation.getAnimatedValue();
                if (callback != null) {
                    callback.onProgress(progress);
                }
            }
        });
        progressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The collapse's set has already sent onAnimStart.
                if (callback != null && enableLayoutChange) {
                    callback.onAnimStart();
                }
                // The window is widened once, at start, to bubbleWidth by bubbleHeight; later
                // frames only report progress.
                if (enableLayoutChange) {
                    layoutParams.width = bubbleWidth;
                    layoutParams.height = bubbleHeight;
                    getWindowManager().updateViewLayout(iconBubble.getContainerView(), layoutParams);
                }
            }
        });
        progressAnimator.setDuration(500);
        return progressAnimator;
    }

    @Override
    public void show(IconBubble iconBubble) {
        playShowAnimation(iconBubble);
    }

    /**
     * Orientation code 1 uses placeAtEdge and code 2 uses placeLandscape; any other code leaves
     * endPoint at the start position.
     */
    private void placeBubble(int edgeMode, IconBubble iconBubble, Point endPoint, int startWidth, int startHeight, int screenWidth) {
        int screenDirection = DeviceInfo2.getScreenOrientation(getActivity());
        if (screenDirection == 1) {
            placeAtEdge(edgeMode, iconBubble, endPoint, startWidth, startHeight, screenWidth);
        } else if (screenDirection == 2) {
            placeLandscape(edgeMode, iconBubble, endPoint, startWidth, startHeight, screenWidth);
        }
    }

    /**
     * Mode 0 pins x to edgeMargin. Mode 1 keeps x unless the bubble would cross the right margin.
     * Both then center the bubble vertically on the old icon; for example, startHeight 132 with
     * bubbleHeight 156 moves y up 12 px. Mode 2 runs snapToEdge, moves y down by edgeMargin, pulls
     * x in or centers it horizontally, and skips the vertical centering. A null touch strategy in
     * mode 2 leaves endPoint unchanged.
     */
    private void placeAtEdge(int edgeMode, IconBubble iconBubble, Point endPoint, int startWidth, int startHeight, int screenWidth) {
        switch (edgeMode) {
            case 0:
                endPoint.x = edgeMargin;
                break;
            case 1:
                if (endPoint.x + bubbleWidth + edgeMargin > screenWidth) {
                    endPoint.x = screenWidth - edgeMargin - bubbleWidth;
                }
                break;
            case 2:
                if (iconBubble.getTouchStrategy() == null) {
                    return;
                }
                iconBubble.getTouchStrategy().snapToEdge(iconBubble.getContainerView(), endPoint);
                endPoint.y += edgeMargin;
                if (endPoint.x + bubbleWidth + edgeMargin > screenWidth) {
                    endPoint.x = screenWidth - edgeMargin - bubbleWidth;
                } else {
                    endPoint.x += (startWidth / 2.f - bubbleHeight / 2.f);
                }
                return;
            default:
                return;
        }
        endPoint.y += (startHeight / 2.f - bubbleHeight / 2.f);
    }

    /**
     * Mode 0 runs snapToEdge, clamps x at 0 and adds edgeMargin. Mode 1 pins the bubble's right
     * side edgeMargin from the screen edge; with 1080, 21 and 417 px it gives x = 642. Both modes
     * center vertically. Mode 2 handles x as placeAtEdge does and pins y to edgeMargin.
     */
    private void placeLandscape(int edgeMode, IconBubble iconBubble, Point endPoint, int startWidth, int startHeight, int screenWidth) {
        switch (edgeMode) {
            case 0:
                if (iconBubble.getTouchStrategy() == null) {
                    return;
                }
                iconBubble.getTouchStrategy().snapToEdge(iconBubble.getContainerView(), endPoint);
                if (endPoint.x < 0) {
                    endPoint.x = 0;
                }
                endPoint.x += edgeMargin;
                endPoint.y += (startHeight / 2.f - bubbleHeight / 2.f);
                break;
            case 1:
                endPoint.x = screenWidth - edgeMargin - bubbleWidth;
                endPoint.y += (startHeight / 2.f - bubbleHeight / 2.f);
                break;
            case 2:
                if (endPoint.x + bubbleWidth + edgeMargin > screenWidth) {
                    endPoint.x = screenWidth - edgeMargin - bubbleWidth;
                } else {
                    endPoint.x += (startWidth / 2.f - bubbleHeight / 2.f);
                }
                endPoint.y = edgeMargin;
                break;
            default:
                break;
        }
    }

    private Activity getActivity() {
        return d.k().b();
    }

    private WindowManager getWindowManager() {
        return getActivity().getWindowManager();
    }

    /**
     * Linear interpolation by the animated fraction, truncated to int; it writes only the window
     * width and height, and the caller applies them.
     */
    private void updateSize(IconBubble iconBubble, ValueAnimator animation, int startWidth, int startHeight, int endWidth, int endHeight, WindowManager.LayoutParams layoutParams) {

        float widthDiff = (endWidth - startWidth) * animation.getAnimatedFraction();
        float heightDiff = (endHeight - startHeight) * animation.getAnimatedFraction();
        layoutParams.width = (int) (startWidth + widthDiff);
        layoutParams.height = (int) (startHeight + heightDiff);
    }

    /**
     * Example: initX 100 and endX 21 at fraction 0.5 give 60.5, stored as 60.
     */
    private void updatePositionWithEdge(ValueAnimator animation, int endX, int endY, int edge, int initX, int initY, WindowManager.LayoutParams layoutParams) {
        if (edge != 0 && edge != 1 && edge != 2) {
            return;
        }
        float diffX = (endX - initX) * animation.getAnimatedFraction();
        float diffY = (endY - initY) * animation.getAnimatedFraction();
        layoutParams.x = (int) (initX + diffX);
        layoutParams.y = (int) (initY + diffY);
    }

    /**
     * Same interpolation, but toward anchorPoint, which is read on every frame.
     */
    private void moveToAnchor(ValueAnimator animation, int startX, int startY, WindowManager.LayoutParams layoutParams) {
        float diffX = (anchorPoint.x - startX) * animation.getAnimatedFraction();
        float diffY = (anchorPoint.y - startY) * animation.getAnimatedFraction();
        layoutParams.x = (int) (startX + diffX);
        layoutParams.y = (int) (startY + diffY);
    }

    /**
     * Unlike updateSize, this applies the size with setLayoutParams, so the view lays out again on
     * each frame; it also logs the size on every frame.
     */
    private void updateViewSize(View view, ValueAnimator animation, int startWidth, int startHeight, int endWidth, int endHeight) {
        float widthDiff = (endWidth - startWidth) * animation.getAnimatedFraction();
        float heightDiff = (endHeight - startHeight) * animation.getAnimatedFraction();
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = (int) (startWidth + widthDiff);
        layoutParams.height = (int) (startHeight + heightDiff);
        Logger2.log("ShowIconBubbleAnimatorImpl", "width : " + layoutParams.width + " , height : " + layoutParams.height);
        view.setLayoutParams(layoutParams);
    }

}
