/*
 * Both getters hand out the same stateless provider, which reads the cutout from the activity's
 * root window insets.
 */
package app.device.network.notch;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import java.util.List;

/**
 * The system's cutout (API 28 and later); older systems report none.
 */
public class NotchProviders {
    private static final NotchProvider SYSTEM = new NotchProvider() {
        @Override
        public NotchInfo getNotchInfo(Activity activity) {
            // A null activity or a system below API 28 gets null bounds, which hasNotch reports as
            // no notch.
            if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                return new NotchInfo(null);
            }
            WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
            DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
            List<Rect> rects = cutout == null ? null : cutout.getBoundingRects();
            // Only the first bounding rectangle is kept; no cutout, or an empty list, also maps to
            // null bounds.
            return new NotchInfo(rects == null || rects.isEmpty() ? null : rects.get(0));
        }
    };

    public static NotchProvider getDefaultProvider() {
        return SYSTEM;
    }

    public static NotchProvider getNotchProvider() {
        return SYSTEM;
    }
}
