/*
 * Routes every SDK log call through one private printer that picks the tag and formats the message
 * for android.util.Log. The many public methods differ only in name and level: debug, info, warn
 * or error. logIntent builds a one-line description of an intent and prints it at debug level.
 */
package com.tencent.ysdk.libware.file;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * The SDK's log: every level writes to android.util.Log. The one-argument forms use the tag
 * "SDK"; a Throwable message is printed with its stack trace.
 */
public class Logger {
    /**
     * Tag used by the one-argument methods and whenever a caller passes a null tag.
     */
    private static final String TAG = "SDK";

    private static void print(int level, String tag, Object msg) {
        // A Throwable becomes its full stack trace. Anything else goes through String.valueOf, so
        // a null message prints as "null".
        String text = msg instanceof Throwable ? Log.getStackTraceString((Throwable) msg) : String.valueOf(msg);
        // Log.println takes the priority as an argument, so this one method serves every level.
        Log.println(level, tag == null ? TAG : tag, text);
    }

    public static void d(String msg) { print(Log.DEBUG, TAG, msg); }
    public static void d(String tag, Object msg) { print(Log.DEBUG, tag, msg); }
    public static void debug(String msg) { print(Log.DEBUG, TAG, msg); }
    public static void debug(String tag, Object msg) { print(Log.DEBUG, tag, msg); }
    public static void logD(String msg) { print(Log.DEBUG, TAG, msg); }
    public static void logD(String tag, Object msg) { print(Log.DEBUG, tag, msg); }
    public static void logDebug(String msg) { print(Log.DEBUG, TAG, msg); }
    public static void logDebug(String tag, Object msg) { print(Log.DEBUG, tag, msg); }
    public static void i(String tag, Object msg) { print(Log.INFO, tag, msg); }
    public static void info(String msg) { print(Log.INFO, TAG, msg); }
    public static void info(String tag, Object msg) { print(Log.INFO, tag, msg); }
    public static void log(String msg) { print(Log.INFO, TAG, msg); }
    public static void log(String tag, Object msg) { print(Log.INFO, tag, msg); }
    public static void logInfo(String tag, Object msg) { print(Log.INFO, tag, msg); }
    public static void logDoctor(String tag, Object msg) { print(Log.INFO, tag, msg); }
    public static void w(String msg) { print(Log.WARN, TAG, msg); }
    public static void w(String tag, Object msg) { print(Log.WARN, tag, msg); }
    public static void warn(String msg) { print(Log.WARN, TAG, msg); }
    public static void warn(String tag, Object msg) { print(Log.WARN, tag, msg); }
    public static void logW(String tag, Object msg) { print(Log.WARN, tag, msg); }
    public static void logWarn(String msg) { print(Log.WARN, TAG, msg); }
    public static void logWarn(String tag, Object msg) { print(Log.WARN, tag, msg); }
    public static void e(String msg) { print(Log.ERROR, TAG, msg); }
    public static void e(String tag, Object msg) { print(Log.ERROR, tag, msg); }
    public static void error(String msg) { print(Log.ERROR, TAG, msg); }
    public static void error(String tag, Object msg) { print(Log.ERROR, tag, msg); }
    public static void logE(String msg) { print(Log.ERROR, TAG, msg); }
    public static void logE(String tag, Object msg) { print(Log.ERROR, tag, msg); }
    public static void logError(String tag, Object msg) { print(Log.ERROR, tag, msg); }
    /**
     * logException takes any object, and only a Throwable gets a stack trace.
     */
    public static void logException(String tag, Object msg) { print(Log.ERROR, tag, msg); }

    /** The intent's action, data and extras, one line. */
    public static void logIntent(String tag, Intent intent) {
        if (intent == null) {
            // A null intent still produces a line, so callers need not check first.
            print(Log.DEBUG, tag, "intent: null");
            return;
        }
        // The action and data are printed even when null, showing as "null".
        StringBuilder sb = new StringBuilder("intent: ").append(intent.getAction()).append(' ').append(intent.getData());
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // Each extra is appended as key=value, using the value's own string form, in the order
            // keySet yields.
            for (String key : extras.keySet()) {
                sb.append(' ').append(key).append('=').append(extras.get(key));
            }
        }
        print(Log.DEBUG, tag, sb.toString());
    }
}
