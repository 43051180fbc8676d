// Stand-in for the Sigmob ad SDK, not available here: only what the ad mediation calls.
package com.sigmob.windad.interstitial;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

import standin.ads.StandInAds;

/** One shared instance; a placement is ready after a filled load, until it is shown. */
public class WindInterstitialAd {
    private static final WindInterstitialAd INSTANCE = new WindInterstitialAd();

    private final Set<String> ready = new HashSet<>();
    private WindInterstitialAdListener listener;

    public static WindInterstitialAd sharedInstance() {
        return INSTANCE;
    }

    public void setWindInterstitialAdListener(WindInterstitialAdListener listener) {
        this.listener = listener;
    }

    /** The listener hears of no load; a no-fill load leaves the placement not ready. */
    public void loadAd(Activity activity, WindInterstitialAdRequest request) {
        if (!StandInAds.noFill) {
            ready.add(request.getPlacementId());
        }
    }

    public boolean isReady(String placementId) {
        return ready.contains(placementId);
    }

    public void show(Activity activity, WindInterstitialAdRequest request) {
        String placementId = request.getPlacementId();
        WindInterstitialAdListener l = listener;
        if (ready.remove(placementId) && l != null) {
            StandInAds.post(() -> l.onInterstitialAdPlayStart(placementId));
        }
    }
}
