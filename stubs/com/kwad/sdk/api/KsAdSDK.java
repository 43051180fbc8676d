// Stand-in for the Kuaishou ad SDK, not available here: only what the ad mediation calls.
package com.kwad.sdk.api;

import android.content.Context;

public class KsAdSDK {
    private static KsLoadManager loadManager;

    /** Starts the SDK; the stand-in needs nothing more than its load manager. */
    public static void init(Context context, SdkConfig config) {
        loadManager = new KsLoadManager();
    }

    /** The load manager, or null before init. */
    public static KsLoadManager getLoadManager() {
        return loadManager;
    }
}
