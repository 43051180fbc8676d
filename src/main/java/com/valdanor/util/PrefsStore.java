/*
 * Process-wide wrapper over one private SharedPreferences file. init must be called before any get
 * or put, since every method uses the prefs field directly. Writes use apply, so they reach disk
 * later, but later reads in the same process see them at once.
 */
package com.valdanor.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class PrefsStore {
    private SharedPreferences prefs;
    private static PrefsStore instance;

    public static PrefsStore getInstance() {
        if (instance == null) {
            instance = new PrefsStore();
        }
        return instance;
    }

    public void init(Context ctx) {
        prefs = ctx.getSharedPreferences("pap_trans_sdk", Context.MODE_PRIVATE);
    }
    public void putLong(String key, long val) { prefs.edit().putLong(key, val).apply(); }
    public void putString(String key, String val) { prefs.edit().putString(key, val).apply(); }
    public void putStringSet(String key, Set<String> values) { prefs.edit().putStringSet(key, values).apply(); }
    public long getLong(String key, long def) { return prefs.getLong(key, def); }
    public String getString(String key, String def) { return prefs.getString(key, def); }
    public Set<String> getStringSet(String key, Set<String> def) { return prefs.getStringSet(key, def); }
}
