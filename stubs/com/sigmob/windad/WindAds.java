// Stand-in for the Sigmob ad SDK, not available here: only what the ad mediation calls.
package com.sigmob.windad;

import android.content.Context;

public class WindAds {
    private static final WindAds INSTANCE = new WindAds();

    public static WindAds sharedAds() {
        return INSTANCE;
    }

    /** Starts the SDK; the stand-in needs nothing to start. */
    public void startWithOptions(Context context, WindAdOptions options) {
    }

    public void setDebugEnable(boolean enable) {
    }
}
