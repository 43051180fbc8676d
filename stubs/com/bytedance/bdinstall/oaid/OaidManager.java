// Stand-in for the device-registration SDK's OAID manager (not available here): no OAID service
// answers here, so there is nothing to reset.
package com.bytedance.bdinstall.oaid;

import android.content.Context;

public class OaidManager {
    private static final OaidManager instance = new OaidManager();

    public static OaidManager getInstance(Context context) {
        return instance;
    }

    public void reset() {
    }
}
