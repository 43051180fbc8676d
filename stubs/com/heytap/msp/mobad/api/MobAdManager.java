// Stand-in for the OPPO (HeyTap) mobile ads SDK, not available here: only what the ad mediation calls.
package com.heytap.msp.mobad.api;

import android.content.Context;

import com.heytap.msp.mobad.api.listener.IInitListener;

import standin.ads.StandInAds;

public class MobAdManager {
    private static final MobAdManager INSTANCE = new MobAdManager();

    public static MobAdManager getInstance() {
        return INSTANCE;
    }

    /** Starts the SDK; the stand-in needs nothing to start, so it answers success. */
    public void init(Context context, String appId, InitParams params, IInitListener listener) {
        StandInAds.post(listener::onSuccess);
    }
}
