/*
 * Each call reads the pixel width or height afresh from the context's resource display metrics,
 * with no caching.
 */
package com.lannevel.adx.sdk.tracker.report.util;

import android.content.Context;

/** The screen's size in pixels. */
public final class DeviceUtil {
    private DeviceUtil() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
