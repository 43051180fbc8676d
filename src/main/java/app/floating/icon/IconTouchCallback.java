/*
 * Receives press, release and edge-tagged action events from a bubble.
 */
package app.floating.icon;

import android.view.View;

public interface IconTouchCallback {

    void onRelease(View view);

    void onPress();

    void onAction(int edge,IconBubble iconBubble);
}
