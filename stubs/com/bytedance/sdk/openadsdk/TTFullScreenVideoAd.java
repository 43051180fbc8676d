// Stand-in for the Pangle (CSJ) ad SDK, not available here: only what the ad mediation calls.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import standin.ads.StandInAds;

public class TTFullScreenVideoAd extends StandInBiddingAd {
    private FullScreenVideoAdInteractionListener listener;

    TTFullScreenVideoAd() {
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    /** The placeholder opens nothing, so it is no download ad. */
    public int getInteractionType() {
        return 0;
    }

    /** The placeholder downloads nothing, so the listener never hears anything. */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void showFullScreenVideoAd(Activity activity, TTAdConstant.RitScenes scene, String sceneName) {
        FullScreenVideoAdInteractionListener l = listener;
        if (l != null) {
            StandInAds.post(l::onAdShow, l::onAdVideoBarClick, l::onVideoComplete, l::onAdClose);
        }
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }
}
