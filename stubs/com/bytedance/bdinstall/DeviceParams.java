// Stand-in for the device-registration SDK's device parameters (not available here): where the
// ids are kept; no privacy mode.
package com.bytedance.bdinstall;

import android.content.Context;
import android.content.SharedPreferences;

public class DeviceParams {

    public SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("bdinstall_device", Context.MODE_PRIVATE);
    }

    public boolean isPrivacyMode() {
        return false;
    }
}
