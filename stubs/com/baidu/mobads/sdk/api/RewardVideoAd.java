// Stand-in for the Baidu mobile ads SDK, not available here: only what the ad mediation calls.
package com.baidu.mobads.sdk.api;

import android.content.Context;

import java.util.HashMap;

import standin.ads.StandInAds;

public class RewardVideoAd extends StandInBiddingAd {
    private final RewardVideoAdListener listener;

    public RewardVideoAd(Context context, String adPlaceId, RewardVideoAdListener listener, boolean useSurfaceView) {
        this.listener = listener;
    }

    public void setShowDialogOnSkip(boolean show) {
    }

    public void setUseRewardCountdown(boolean use) {
    }

    public void setDownloadAppConfirmPolicy(int policy) {
    }

    /** The user a reward callback to the media's server would name; the stand-in makes no such call. */
    public void setUserId(String userId) {
    }

    public void setExtraInfo(String extraInfo) {
    }

    public void setRequestParameters(RequestParameters parameters) {
    }

    public void load() {
        StandInAds.load(() -> {
            listener.onAdLoaded();
            listener.onVideoDownloadSuccess();
        }, () -> listener.onAdFailed(StandInAds.NO_FILL_MSG));
    }

    /** Shows the placeholder to its end: shown, clicked, completed, rewarded and closed with all of it played. */
    public void show() {
        StandInAds.post(listener::onAdShow, listener::onAdClick, listener::playCompletion,
                () -> listener.onRewardVerify(true), () -> listener.onAdClose(1f));
    }

    public void biddingFail(String reason, HashMap<String, Object> info) {
        StandInAds.notice("ssp", "loss " + reason + " " + info);
    }

    public interface RewardVideoAdListener {
        void playCompletion();

        void onAdShow();

        void onAdClick();

        void onAdSkip(float playScale);

        void onAdClose(float playScale);

        void onAdLoaded();

        void onAdFailed(String msg);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onRewardVerify(boolean verified);
    }
}
