/*
 * Keeps values in one SharedPreferences file named "sdk_prefs", opened through d.k().e(). Reads go
 * through getAll, so a value comes back in the type it was stored with.
 */
package app.device.util;

import android.content.SharedPreferences;

import com.tencent.ysdk.shell.framework.d;

/**
 * The SDK's preferences: String, Integer, Long and Boolean values by key.
 */
public class PrefsStore {
    private static SharedPreferences prefs() {
        return d.k().e().getSharedPreferences("sdk_prefs", 0);
    }

    /** The stored value, or def when there is none. */
    public static Object get(String key, Object def) {
        Object value = prefs().getAll().get(key);
        return value != null ? value : def;
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // Other types are stored as their String.valueOf text and read back as String; a null
            // value makes putString drop the key.
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        // apply() updates memory at once and writes the file in the background, so a following get
        // already sees the value.
        editor.apply();
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
