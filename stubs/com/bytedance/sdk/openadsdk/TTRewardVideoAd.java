// Stand-in for the Pangle (CSJ) ad SDK, not available here: only what the ad mediation calls.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import standin.ads.StandInAds;

public class TTRewardVideoAd extends StandInBiddingAd {
    private RewardAdInteractionListener listener;

    TTRewardVideoAd() {
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Plays the placeholder to its end: shown, clicked, completed, rewarded, closed. */
    public void showRewardVideoAd(Activity activity) {
        RewardAdInteractionListener l = listener;
        if (l != null) {
            StandInAds.post(l::onAdShow, l::onAdVideoBarClick, l::onVideoComplete,
                    () -> l.onRewardVerify(true, 1, "reward"), l::onAdClose);
        }
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onRewardVerify(boolean verified, int amount, String name);

        void onSkippedVideo();
    }
}
