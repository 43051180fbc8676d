/*
 * Hands the int dp to UIUtils.dp2px, which scales it by density and rounds it.
 */
package com.lannevel.union.sdk.utils;

import android.content.Context;

/** dp to px. */
public final class PxUtils {
    private PxUtils() {
    }

    public static int dpToPx(Context context, int dp) {
        return UIUtils.dp2px(context, dp);
    }
}
