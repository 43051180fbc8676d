/*
 * Static logging helpers that write to Android's Log with the tag prefixed by "AMIIBO-". They log
 * only while RewardAdManager's shared instance has debugMode set, and silently drop a null tag,
 * message or throwable.
 */
package com.valdanor.util;

import android.util.Log;

import com.valdanor.ad.reward.RewardAdManager;

public class AmiiboLogger {
    private static boolean isNotNull(Object obj) {
        return obj != null;
    }
    public static void info(String tag, String msg) {
        if (RewardAdManager.getInstance().debugMode && isNotNull(tag) && isNotNull(msg)) {
            Log.i("AMIIBO-" + tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (RewardAdManager.getInstance().debugMode && isNotNull(tag) && isNotNull(msg)) {
            Log.d("AMIIBO-" + tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (RewardAdManager.getInstance().debugMode && isNotNull(tag) && isNotNull(msg)) {
            Log.w("AMIIBO-" + tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        if (RewardAdManager.getInstance().debugMode && isNotNull(tag) && isNotNull(msg)) {
            Log.e("AMIIBO-" + tag, msg);
        }
    }

    /**
     * Prints the stack trace to standard error rather than through Log, and only in debug mode.
     */
    public static void logThrowable(Throwable throwable) {
        if (RewardAdManager.getInstance().debugMode && isNotNull(throwable)) {
            throwable.printStackTrace();
        }
    }
}
