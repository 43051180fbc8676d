package app.model.sdk.core.common.util;

import android.os.Bundle;
import android.text.format.DateUtils;

import java.util.HashMap;

/**
 * Texts for calls that find their module missing, and small parsers the API classes share.
 */
public class ApiErrorMessages {
    /** The SDK is not started, so the module behind the call is not there yet. */
    public static String notReady(String method) {
        return method + " failed: the SDK is not started (call onCreate first)";
    }

    public static String forMethod(String method) {
        return notReady(method);
    }

    public static String getErrorMessage(String method) {
        return notReady(method);
    }

    /** The module behind the call is not part of this build or not configured. */
    public static String describe(String method) {
        return method + " failed: its module is not available";
    }

    public static String moduleUnavailable(String method) {
        return describe(method);
    }

    public static String notAvailable(String method) {
        return describe(method);
    }

    /** The extras of a launch intent as text. */
    public static HashMap<String, String> getExtInfo(Bundle bundle) {
        HashMap<String, String> info = new HashMap<>();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                info.put(key, String.valueOf(bundle.get(key)));
            }
        }
        return info;
    }

    /** Whether the time (epoch ms) lies in today. */
    public static boolean isRecent(long lastWakeMs) {
        return DateUtils.isToday(lastWakeMs);
    }

    public static int parseInt(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static long parseLongOrDefault(String s, long def) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
