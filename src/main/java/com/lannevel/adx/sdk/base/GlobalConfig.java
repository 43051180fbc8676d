package com.lannevel.adx.sdk.base;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;

/**
 * Device and app facts handed to the ad networks. IMEI and MAC address are no longer readable by
 * apps (Android 10 on), so they are empty; the OAID and device id are the ones the app gave AdTool.
 */
public final class GlobalConfig {
    private GlobalConfig() {
    }

    public static String getImei() {
        return "";
    }

    public static String getMac() {
        return "";
    }

    public static String getOAID() {
        AdTool tool = AdTool.getAdTool();
        return tool == null || tool.getOaid() == null ? "" : tool.getOaid();
    }

    public static String getAndroidId() {
        AdTool tool = AdTool.getAdTool();
        if (tool == null || tool.getContext() == null) {
            return "";
        }
        String id = Settings.Secure.getString(tool.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The app's device id, else the Android id. */
    public static String getDeviceId(Context context) {
        AdTool tool = AdTool.getAdTool();
        if (tool != null && !TextUtils.isEmpty(tool.getDeviceId())) {
            return tool.getDeviceId();
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getAppName(Context context) {
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        return label == null ? "" : label.toString();
    }
}
