/*
 * Holds a cutout's bounding rectangle; null and an empty Rect both mean no notch.
 */
package app.device.network.notch;

import android.graphics.Rect;

/**
 * A screen's cutout, if it has one.
 */
public class NotchInfo {
    private final Rect bounds;

    public NotchInfo(Rect bounds) {
        this.bounds = bounds;
    }

    public boolean hasNotch() {
        return bounds != null && !bounds.isEmpty();
    }

    public Rect getBounds() {
        return bounds;
    }
}
