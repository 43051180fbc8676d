/*
 * Static wrappers over android.util.Log at info, debug, warn and error levels, passing tag,
 * message and any throwable straight through.
 */
package com.valdanor.core;

import android.util.Log;

/**
 * Log lines of the crash module.
 */
public class PapmLogger {
    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    /**
     * Log appends the throwable's stack trace to the message in the same entry.
     */
    public static void info(String tag, String msg, Throwable t) {
        Log.i(tag, msg, t);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String tag, String msg, Throwable t) {
        Log.d(tag, msg, t);
    }

    public static void warn(String tag, String msg, Throwable t) {
        Log.w(tag, msg, t);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
