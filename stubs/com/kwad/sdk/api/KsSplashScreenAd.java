// Stand-in for the Kuaishou ad SDK, not available here: only what the ad mediation calls.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

import standin.ads.StandInAds;

public class KsSplashScreenAd extends StandInBiddingAd {

    KsSplashScreenAd() {
    }

    /** The placeholder view: once on screen it is shown, clicked and its time runs out. */
    public View getView(Context context, SplashScreenAdInteractionListener listener) {
        return StandInAds.view(context, listener::onAdShowStart, listener::onAdClicked, listener::onAdShowEnd);
    }

    public interface SplashScreenAdInteractionListener {
        void onAdClicked();

        void onAdShowStart();

        void onAdShowEnd();

        void onSkippedAd();
    }
}
