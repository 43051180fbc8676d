/*
 * Receives show and hide notifications; neither method takes an argument.
 */
package app.floating.icon;

public interface VisibilityCallback {

    void onShow();
    void onHide();

}
