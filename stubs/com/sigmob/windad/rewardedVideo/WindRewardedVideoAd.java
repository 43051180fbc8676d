// Stand-in for the Sigmob ad SDK, not available here: only what the ad mediation calls.
package com.sigmob.windad.rewardedVideo;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

import standin.ads.StandInAds;

/** One shared instance; a placement is ready after a filled load, until it is shown. */
public class WindRewardedVideoAd {
    private static final WindRewardedVideoAd INSTANCE = new WindRewardedVideoAd();

    private final Set<String> ready = new HashSet<>();
    private WindRewardedVideoAdListener listener;

    public static WindRewardedVideoAd sharedInstance() {
        return INSTANCE;
    }

    public void setWindRewardedVideoAdListener(WindRewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /** The listener hears of no load; a no-fill load leaves the placement not ready. */
    public void loadAd(Activity activity, WindRewardAdRequest request) {
        if (!StandInAds.noFill) {
            ready.add(request.getPlacementId());
        }
    }

    public boolean isReady(String placementId) {
        return ready.contains(placementId);
    }

    public void show(Activity activity, WindRewardAdRequest request) {
        String placementId = request.getPlacementId();
        WindRewardedVideoAdListener l = listener;
        if (ready.remove(placementId) && l != null) {
            StandInAds.post(() -> l.onVideoAdPlayStart(placementId));
        }
    }
}
