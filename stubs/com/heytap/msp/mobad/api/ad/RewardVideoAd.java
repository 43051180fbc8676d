// Stand-in for the OPPO (HeyTap) mobile ads SDK, not available here: only what the ad mediation calls.
package com.heytap.msp.mobad.api.ad;

import android.content.Context;

import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.heytap.msp.mobad.api.params.RewardVideoAdParams;

import standin.ads.StandInAds;

public class RewardVideoAd {
    private final IRewardVideoAdListener listener;
    private final int ecpm = StandInAds.ecpm;

    public RewardVideoAd(Context context, String posId, IRewardVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(RewardVideoAdParams params) {
        StandInAds.load(listener::onAdSuccess, () -> listener.onAdFailed(StandInAds.NO_FILL_CODE, StandInAds.NO_FILL_MSG));
    }

    /** Plays the placeholder: started, clicked, completed, rewarded and closed (positions in ms; it has no length). */
    public void showAd() {
        StandInAds.post(listener::onVideoPlayStart, () -> listener.onAdClick(0), listener::onVideoPlayComplete,
                listener::onReward, () -> listener.onVideoPlayClose(0));
    }

    /** The price in cents. */
    public int getECPM() {
        return ecpm;
    }

    public void notifyRankWin(int secondPrice) {
        StandInAds.notice("op", "win " + secondPrice);
    }

    public void notifyRankLoss(int reason, String winBidder, int winPrice) {
        StandInAds.notice("op", "loss " + reason + " to " + winBidder + " " + winPrice);
    }
}
