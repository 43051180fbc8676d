// Stand-in for the device-registration SDK's JSON and preference helpers (not available here).
package com.bytedance.bdinstall;

import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class JsonUtils {

    public static void copy(JSONObject to, JSONObject from) {
        for (Iterator<String> keys = from.keys(); keys.hasNext(); ) {
            String key = keys.next();
            try {
                to.put(key, from.opt(key));
            } catch (JSONException e) {
                Logger.error(e);
            }
        }
    }

    public static boolean isEmpty(JSONObject json) {
        return json == null || json.length() == 0;
    }

    public static void clearKeys(SharedPreferences preferences, String[] keys) {
        SharedPreferences.Editor editor = preferences.edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }

    /** An id the server handed out: not empty, not "0" and not "null". */
    public static boolean isValidId(String id) {
        return !TextUtils.isEmpty(id) && !"0".equals(id) && !"null".equals(id);
    }
}
