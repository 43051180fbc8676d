package com.tencent.ysdk.shell.framework.g;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.ysdk.libware.file.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The SDK's configuration: the application's manifest meta-data, read when the SDK starts, with
 * the values of the cloud settings (g.b) laid over it. A key that neither holds gives the default.
 */
public class a_2 {
    private static final Map<String, String> local = new ConcurrentHashMap<>();
    static final Map<String, String> cloud = new ConcurrentHashMap<>();

    /** Reads the manifest meta-data again (the SDK's start calls it). */
    public static void a(Context context) {
        local.clear();
        try {
            Bundle meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (meta != null) {
                for (String key : meta.keySet()) {
                    local.put(key, String.valueOf(meta.get(key)));
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e("SDK_CONFIG", e);
        }
    }

    private static String value(String key) {
        String v = cloud.get(key);
        return v != null ? v : local.get(key);
    }

    public static String a(String key, String def) {
        String v = value(key);
        return v == null ? def : v;
    }

    /** "true" or "1" is true. */
    public static boolean a(String key, boolean def) {
        String v = value(key);
        return v == null ? def : ("true".equalsIgnoreCase(v.trim()) || "1".equals(v.trim()));
    }

    public static int a(String key, int def) {
        try {
            String v = value(key);
            return v == null ? def : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Prints every value in force. */
    public static void b() {
        Map<String, String> all = new java.util.TreeMap<>(local);
        all.putAll(cloud);
        for (Map.Entry<String, String> entry : all.entrySet()) {
            Logger.d("SDK_CONFIG", entry.getKey() + " = " + entry.getValue());
        }
    }
}
