// Stand-in for the Kuaishou ad SDK, not available here: only what the ad mediation calls.
package com.kwad.sdk.api;

import android.app.Activity;

import standin.ads.StandInAds;

public class KsRewardVideoAd extends StandInBiddingAd {
    private RewardAdInteractionListener listener;

    KsRewardVideoAd() {
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Plays the placeholder to its end: shown, clicked, played to the end, rewarded, closed. */
    public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
        RewardAdInteractionListener l = listener;
        if (l != null) {
            StandInAds.post(l::onAdShow, l::onAdClicked, l::onVideoPlayEnd, l::onRewardVerify, l::onAdClosed);
        }
    }

    public interface RewardAdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onAdClosed();

        void onVideoPlayEnd();

        void onRewardVerify();

        void onSkippedAd();
    }
}
