// Stand-in for the Baidu mobile ads SDK, not available here: only what the ad mediation calls.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.ViewGroup;

import standin.ads.StandInAds;

public class SplashAd extends StandInBiddingAd {
    private final SplashInteractionListener listener;

    public SplashAd(Context context, String adPlaceId, RequestParameters parameters, SplashInteractionListener listener) {
        this.listener = listener;
    }

    public void load() {
        StandInAds.load(() -> {
            listener.onADLoaded();
            listener.onAdCacheSuccess();
        }, () -> listener.onAdFailed(StandInAds.NO_FILL_MSG));
    }

    /** Puts the placeholder into the container: once on screen it is presented, clicked and dismissed. */
    public void show(ViewGroup container) {
        container.addView(StandInAds.view(container.getContext(), listener::onAdPresent, listener::onAdClick,
                listener::onAdDismissed));
    }
}
