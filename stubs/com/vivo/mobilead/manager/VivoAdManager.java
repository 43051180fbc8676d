// Stand-in for the vivo ad SDK, not available here: only what the ad mediation calls.
package com.vivo.mobilead.manager;

import android.app.Application;

import com.vivo.mobilead.model.VAdConfig;

import standin.ads.StandInAds;

public class VivoAdManager {
    private static final VivoAdManager INSTANCE = new VivoAdManager();

    public static VivoAdManager getInstance() {
        return INSTANCE;
    }

    /** Starts the SDK; the stand-in needs nothing to start, so it answers success. */
    public void init(Application application, VAdConfig config, VInitCallback callback) {
        StandInAds.post(callback::suceess);
    }
}
