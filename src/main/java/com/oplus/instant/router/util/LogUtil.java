/*
 * Wraps android.util.Log with a static debug switch that starts off and, once enabled, stays on.
 * Debug and info lines are dropped while it is off; error lines never are.
 */
package com.oplus.instant.router.util;

import android.util.Log;

public class LogUtil {

    private static boolean debugEnabled;

    public static void enableDebug() {
        debugEnabled = true;
    }

    public static void debug(String tag, String msg) {
        if (debugEnabled) Log.d(tag, msg);
    }

    public static void logException(String tag, Throwable throwable) {
        logThrowable(tag, "", throwable);
    }

    /**
     * A non-null throwable gives a debug-level line even with debug off, holding the stack trace
     * only when debug is on, followed by an error line; null gives only the error line.
     */
    public static void logThrowable(String tag, String hint, Throwable throwable) {
        String msg = null;
        if (throwable != null) {
            msg = throwable.getMessage();
            if (debugEnabled) {
                Log.d(tag, hint + "##Throwable##" + Log.getStackTraceString(throwable));
            } else {
                Log.d(tag, hint + throwable.getMessage());
            }
        } else {
            msg = "throwable is null";
        }
        error(tag, hint + msg);
    }

    public static void info(String tag, String msg) {
        if (debugEnabled) Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
