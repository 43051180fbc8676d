package com.lannevel.union.sdk.adapter2;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.adapter.AdLoadCallback;

/**
 * The full-screen video networks whose SDKs the app does not ship (mvt, upy, ymb): a load of
 * one of them fails, and the waterfall moves on to its next entry.
 */
public class GenericAdLauncher {
    /** The pre-request those networks want before their first load has been made. */
    public static boolean preloaded;

    public static void preload() {
        preloaded = true;
    }

    public static void loadFullScreenVideoAd(UnionAdSlot slot, String platform,
                                             UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener,
                                             AdLoadCallback callback, String tag, boolean isBuff) {
        BLogger.e("UAD_LOG", "no " + platform + " SDK for slot " + slot.getSlotId());
        if (callback != null && !callback.isExhausted()) {
            callback.loadNext(platform);
        } else if (listener != null) {
            listener.onError(60006, "no " + platform + " SDK");
        }
    }
}
