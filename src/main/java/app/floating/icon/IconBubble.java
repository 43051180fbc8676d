/*
 * Contract for a floating icon bubble window. ShowIconBubbleAnimator in this document drives it
 * through its views, edge mode, touch strategy, icon size and show notifications, while touch code
 * reaches it through the callback and listener setters.
 */
package app.floating.icon;

import android.graphics.Bitmap;
import android.view.View;

public interface IconBubble {

    void hide();

    void dismiss();

    void setBubbleMode(int status);

    int getEdgeMode();

    void notifyShowStart();

    void notifyShowEnd();

    int getStatus();

    void reset();

    View getIconView();

    IconHost getTouchStrategy();

    void clearState();

    void collapse();

    void setIcon(Bitmap bitmap);

    void setRedDotVisible(boolean visible);

    void attachTo(boolean delayed, IconBubble target);

    void setCallback(IconTouchCallback iconTouchCallback);

    void setTouchListener(IconTouchListener iconTouchListener);

    View getContainerView();

    void refresh();

    int getIconWidth();

    int getIconHeight();
}
