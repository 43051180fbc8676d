package com.lannevel.adx.sdk.base;

/** Layout choices for express ads: the full parent width, and a height that wraps the ad. */
public final class AdConstant {
    public static boolean isAdFullWidth;
    public static boolean isAdAutoHeight;

    private AdConstant() {
    }
}
