// Stand-in for the device-registration SDK's logger (not available here): writes to the Android log.
package com.bytedance.bdinstall;

import android.util.Log;

public class Logger {
    private static final String TAG = "bdinstall";

    /** Verbose logs (the header, each step); off unless a host turns it on. */
    public static boolean DEBUG;

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void info(String msg, Throwable t) {
        Log.i(TAG, msg, t);
    }

    public static void error(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }

    public static void error(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }
}
