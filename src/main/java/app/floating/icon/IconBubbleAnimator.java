/*
 * Contract for animating an icon bubble between its resting icon form and its expanded bubble
 * form; AnimationCallback reports expand, collapse, progress and overall start and end events.
 */
package app.floating.icon;

public interface IconBubbleAnimator {
    interface AnimationCallback {

        void onExpandStart();

        void onExpandEnd();

        void onProgress(int progress);

        void onAnimStart();

        void onAnimEnd();

        void onCollapseStart();
    }

    void show(IconBubble iconBubble);

    void showWithTag(IconBubble iconBubble, String tag);

    void setListener(AnimationCallback animationCallback);

    boolean isAnimating();

    void resetSize(IconBubble iconBubble);
}
