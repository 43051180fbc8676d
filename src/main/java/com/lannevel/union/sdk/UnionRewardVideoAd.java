package com.lannevel.union.sdk;

import com.lannevel.union.sdk.fullscreen.AdInfo;

/** A loaded reward video ad of any network. */
public interface UnionRewardVideoAd {
    AdInfo getAdInfo();

    String getCpm();

    /** Whole seconds since the ad was loaded. */
    String getCacheTime();

    /** The app's listener for the ad's show, click, reward and close; null when none is set. */
    AdInteractionListener getAdInteractionListener();

    interface AdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onSkippedVideo();
    }

    interface UnionRewardVideoAdListener {
        void onError(int code, String message);

        void onLoad(UnionRewardVideoAd ad);
    }
}
