// Stand-in for the Sigmob ad SDK, not available here: only what the ad mediation calls.
package com.sigmob.windad.interstitial;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

import standin.ads.StandInAds;

/** One shared instance, whose one listener hears of every placement; a placement is ready after a filled load, until it is shown (played to its end). */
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

    /** The placement becomes ready and the listener hears of it, or of the no-fill error. */
    public void loadAd(Activity activity, WindInterstitialAdRequest request) {
        String placementId = request.getPlacementId();
        StandInAds.load(() -> {
            ready.add(placementId);
            listener.onInterstitialAdLoadSuccess(placementId);
        }, () -> listener.onInterstitialAdLoadError(placementId, StandInAds.NO_FILL_CODE + ":" + StandInAds.NO_FILL_MSG));
    }

    public boolean isReady(String placementId) {
        return ready.contains(placementId);
    }

    public void show(Activity activity, WindInterstitialAdRequest request) {
        String placementId = request.getPlacementId();
        if (ready.remove(placementId) && listener != null) {
            StandInAds.post(() -> listener.onInterstitialAdPlayStart(placementId),
                    () -> listener.onInterstitialAdClicked(placementId),
                    () -> listener.onInterstitialAdPlayEnd(placementId),
                    () -> listener.onInterstitialAdClosed(placementId));
        }
    }
}
