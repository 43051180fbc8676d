// Stand-in for the device-registration SDK's one-key-migration detector (not available here): no
// migration is detected here and no state is kept.
package com.bytedance.bdinstall.migrate;

import android.content.Context;

public class MigrateDetector {

    public MigrateDetector(Context context) {
    }

    public boolean isMigrate() {
        return false;
    }

    public void release() {
    }

    public static void saveMigrateState(Context context, String deviceId, boolean migrated) {
    }
}
