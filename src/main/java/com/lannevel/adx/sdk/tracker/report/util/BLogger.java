package com.lannevel.adx.sdk.tracker.report.util;

import android.util.Log;

import com.lannevel.adx.sdk.AdTool;

/**
 * The ad SDKs' log: a line goes out when the SDK runs in debug mode, or when the caller asks for it
 * with force (lines the integrator must see, such as a network's init result).
 */
public final class BLogger {
    private BLogger() {
    }

    public static void d(String tag, String msg) {
        d(tag, msg, false);
    }

    public static void d(String tag, String msg, boolean force) {
        if (force || debug()) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        e(tag, msg, false);
    }

    public static void e(String tag, String msg, boolean force) {
        if (force || debug()) {
            Log.e(tag, msg);
        }
    }

    private static boolean debug() {
        return AdTool.getAdTool() != null && AdTool.getAdTool().isDebug();
    }
}
