package app.device.network.notch;

import android.app.Activity;

/**
 * Finds the cutout of an activity's screen.
 */
public interface NotchProvider {
    NotchInfo getNotchInfo(Activity activity);
}
