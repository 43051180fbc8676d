// Stand-in for the Kuaishou ad SDK, not available here: only what the ad mediation calls.
package com.kwad.sdk.api;

import android.app.Activity;

import standin.ads.StandInAds;

/** One full-screen video ad: the placeholder carries no material. */
public class KsFullScreenVideoAd {
    private FullScreenVideoAdInteractionListener listener;

    KsFullScreenVideoAd() {
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Plays the placeholder to its end: shown, clicked, played to the end, closed. */
    public void showFullScreenVideoAd(Activity activity, KsVideoPlayConfig config) {
        FullScreenVideoAdInteractionListener l = listener;
        if (l != null) {
            StandInAds.post(l::onAdShow, l::onAdClicked, l::onVideoPlayEnd, l::onAdClosed);
        }
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onAdClosed();

        void onVideoPlayEnd();

        void onSkippedAd();
    }
}
