// Stand-in for the Pangle (CSJ) ad SDK, not available here: only what the ad mediation calls.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import standin.ads.StandInAds;

public class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();

    /** Starts the SDK; the stand-in needs nothing to start, so it answers success. */
    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        StandInAds.post(callback::success);
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }
}
