/*
 * Converts between dp and px, and reads screen sizes, using the resources' display metrics.
 */
package com.lannevel.union.sdk.utils;

import android.content.Context;

/** Screen sizes and dp/px conversions. */
public final class UIUtils {
    private UIUtils() {
    }

    public static float getScreenWidthDp(Context context) {
        return px2dip(context, getScreenWidthInPx(context));
    }

    public static int getScreenWidthInPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeightInPx(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float px2dip(Context context, float px) {
        // Divides by density: 1080 px at density 3.0 gives 360 dp.
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5, which casts to 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
