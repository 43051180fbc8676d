// Stand-in for the OPPO (HeyTap) mobile ads SDK, not available here: only what the ad mediation calls.
package com.heytap.msp.mobad.api.listener;

public interface IRewardVideoAdListener {
    void onAdSuccess();

    void onAdFailed(String msg);

    void onAdFailed(int code, String msg);

    void onLandingPageOpen();

    void onLandingPageClose();

    void onReward(Object... data);

    void onVideoPlayStart();

    void onVideoPlayClose(long position);

    void onVideoPlayComplete();

    void onVideoPlayError(String msg);

    void onAdClick(long position);
}
