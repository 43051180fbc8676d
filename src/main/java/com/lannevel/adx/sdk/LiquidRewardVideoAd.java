package com.lannevel.adx.sdk;

import android.app.Activity;

import java.util.List;

/** A reward video ad, shown full screen by showRewardVideoAd. */
public interface LiquidRewardVideoAd {
    String source();

    String getCacheTime();

    boolean isApp();

    String getCpm();

    String getId();

    int getType();

    String getPayload();

    List<String> getAdxBackupList();

    String getUuid();

    String getExtraInfo();

    void showRewardVideoAd(Activity activity, boolean muteState);

    void setInteractionListener(InteractionListener listener);

    InteractionListener getInteractionListener();

    void setDownloadListener(LiquidAdDownloadListener listener);

    LiquidAdDownloadListener getDownloadListener();

    /** Told by the reward player page, in this order: show, (click), complete and reward, close. */
    interface InteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onVideoComplete();

        void onRewardVerify(boolean rewardVerify);

        void onAdClose();
    }

    interface RewardVideoAdListener {
        void onError(int code, String message);

        void onLoad(LiquidRewardVideoAd ad);
    }
}
