// Stand-in for the device-registration SDK's device cache (not available here): the stand-in caches
// nothing beside the preferences, so there is nothing to clear.
package com.bytedance.bdinstall;

import android.content.Context;

public class DeviceCache {

    public static void clear(Context context) {
    }
}
