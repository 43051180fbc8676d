package com.valdanor.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * Device state added to crash reports. Each value is 0 when it cannot be read.
 */
public class StorageStats {
    /**
     * Free bytes on the data partition.
     */
    public static long getDataStorageSize() {
        return freeBytes(Environment.getDataDirectory());
    }

    /**
     * Free bytes on the external storage.
     */
    public static long getExternalStorageSize() {
        return freeBytes(Environment.getExternalStorageDirectory());
    }

    /**
     * Battery charge in percent.
     */
    public static int getBatteryLevel(Context context) {
        BatteryManager battery = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        return battery == null ? 0 : battery.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }

    /**
     * Bytes of memory in use on the device.
     */
    public static long getMemoryUsage(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return 0;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.totalMem - info.availMem;
    }

    private static long freeBytes(File dir) {
        try {
            return new StatFs(dir.getPath()).getAvailableBytes();
        } catch (Throwable e) {
            return 0;
        }
    }
}
