// Stand-in for the Baidu mobile ads SDK, not available here: only what the ad mediation calls.
package com.baidu.mobads.sdk.api;

import android.content.Context;

import standin.ads.StandInAds;

public class FullScreenVideoAd {
    private final FullScreenVideoAdListener listener;

    public FullScreenVideoAd(Context context, String adPlaceId, FullScreenVideoAdListener listener, boolean useSurfaceView) {
        this.listener = listener;
    }

    public void load() {
        StandInAds.load(() -> {
            listener.onAdLoaded();
            listener.onVideoDownloadSuccess();
        }, () -> listener.onAdFailed(StandInAds.NO_FILL_MSG));
    }

    /** Shows the placeholder to its end: shown, clicked, completed and closed with all of it played. */
    public void show() {
        StandInAds.post(listener::onAdShow, listener::onAdClick, listener::playCompletion, () -> listener.onAdClose(1f));
    }

    public interface FullScreenVideoAdListener {
        void playCompletion();

        void onAdShow();

        void onAdClick();

        void onAdSkip(float playScale);

        void onAdClose(float playScale);

        void onAdLoaded();

        void onAdFailed(String msg);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();
    }
}
