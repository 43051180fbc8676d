package app.floating.icon;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

/**
 * IconHost - Interface for custom touch logic delegation.
 *
 * IconView.dispatchTouchEvent() forwards every touch event on the icon
 * to this implementation when one is set.
 *
 * @see IconHost.IconListener
 */
public interface IconHost {

    /**
     * Handles a touch event on the icon view.
     *
     * @param iconLayout The root layout container of the IconView
     * @param ev          The touch motion event from the system
     */
    void onIconTouch(View iconLayout, MotionEvent ev);

    /**
     * Listener interface for icon state changes.
     */
    public interface IconListener {
        /**
         * IconView holds no IconListener and invokes none of these methods. They are reached only
         * through IconHost implementations.
         */
        void onIconIdle();

        /**
         * When IconView is the caller, the View handed to IconHost methods is its inner layout
         * container, not the IconView itself.
         */
        void onIconClicked(View iconLayout);

        void onEdgeSnap(int x, int y, int edge);

        void onIconTouched(int x, int y);

        void onIconHidden();
    }

    /**
     * Gets the current icon bounds rectangle.
     *
     * @return The rectangle defining the icon's bounds
     */
    Rect getIconBounds();

    /**
     * Updates the window layout parameters.
     *
     * @param params The new LayoutParams to apply to the icon window
     */
    void updateWindowParams(WindowManager.LayoutParams params);

    /**
     * Updates whether the app supports notches, which turns notch handling on or off.
     *
     * @param supported true to let the notch interceptors adjust positions
     */
    void setNotchSupported(boolean supported);

    /**
     * Moves the icon to a specific position.
     *
     * @param iconLayout The root layout container
     * @param pt         The target coordinates
     */
    void moveTo(View iconLayout, Point pt);

    /**
     * Snaps the icon to an edge.
     *
     * @param iconLayout The root layout container
     * @param pt         The target coordinates
     */
    void snapToEdge(View iconLayout, Point pt);
}
