package com.lannevel.union.sdk;

import com.lannevel.union.sdk.fullscreen.AdInfo;

/** A loaded reward video ad of any network. */
public interface UnionRewardVideoAd {
    AdInfo getAdInfo();

    String getCpm();

    /** Whole seconds since the ad was loaded. */
    String getCacheTime();

    /** Where the networks tell the ad's show, click, reward and close: on to the app's listener. */
    AdInteractionListener getAdInteractionListener();

    /** The app's listener for the ad's show, click, reward and close. */
    void setAdInteractionListener(AdInteractionListener listener);

    /** Shows the ad on the current Activity. */
    void show();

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
