/*
 * Receives a drag start and state changes together with the affected bubble.
 */
package app.floating.icon;

public interface IconTouchListener {

    void onDragStart();

    void onStateChange(int state,IconBubble iconBubble);

}
