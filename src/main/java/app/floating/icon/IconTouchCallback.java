package app.floating.icon;

import android.view.View;

/**
 * Set on an IconBubble through IconBubble.setCallback.
 */
public interface IconTouchCallback {

    void onRelease(View viewByPropertyId);

    void onPress();

    void onAction(int status,IconBubble iconBubble);
}
