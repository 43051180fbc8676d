// Stand-in for the Pangle (CSJ) ad SDK, not available here: only what the ad mediation calls.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import standin.ads.StandInAds;

public class TTFullScreenVideoAd extends StandInBiddingAd {
    private FullScreenVideoAdInteractionListener listener;
    private final StandInDownload download = new StandInDownload();

    TTFullScreenVideoAd() {
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    /** With StandInAds.appPackage set at load, the placeholder is an app ad: a download ad of that package. */
    public int getInteractionType() {
        return download.type();
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        download.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity, TTAdConstant.RitScenes scene, String sceneName) {
        FullScreenVideoAdInteractionListener l = listener;
        if (l != null) {
            StandInAds.post(l::onAdShow, l::onAdVideoBarClick, download::run, l::onVideoComplete, l::onAdClose);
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
