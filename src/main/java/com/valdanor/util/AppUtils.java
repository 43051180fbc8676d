package com.valdanor.util;

import android.content.Context;
import android.provider.Settings;

import com.valdanor.core.PapmAppState;
import com.valdanor.device.DeviceUtil;

public class AppUtils {
    /**
     * The install's UUID; empty until the crash module knows the application.
     */
    public static String getUuid() {
        Context context = PapmAppState.getInstance().getApplication();
        return context == null ? "" : DeviceUtil.getUuid(context);
    }

    /**
     * A number that stays the same for this device and seed.
     */
    public static long getSeed(Context context, int seed) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return Math.abs((long) (androidId + ":" + context.getPackageName() + ":" + seed).hashCode());
    }

    /**
     * The host app's versionName, or "".
     */
    public static String getAppVersion(Context context) {
        try {
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return version == null ? "" : version;
        } catch (Exception e) {
            return "";
        }
    }
}
