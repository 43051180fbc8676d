// Stand-in for the Baidu mobile ads SDK, not available here: only what the ad mediation calls.
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.content.Context;

import standin.ads.StandInAds;

public class ExpressInterstitialAd extends StandInBiddingAd {
    private ExpressInterstitialListener listener;
    private boolean ready;

    public ExpressInterstitialAd(Context context, String adPlaceId) {
    }

    public void setLoadListener(ExpressInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        ExpressInterstitialListener l = listener;
        StandInAds.load(() -> {
            ready = true;
            l.onADLoaded();
            l.onAdCacheSuccess();
        }, () -> l.onNoAd(StandInAds.NO_FILL_CODE, StandInAds.NO_FILL_MSG));
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * The activity is ignored and nothing is drawn here, unlike Baidu's SDK, which shows the ad.
     */
    public void show(Activity activity) {
        ExpressInterstitialListener l = listener;
        ready = false;
        StandInAds.post(l::onADExposed, l::onAdClick, l::onAdClose);
    }
}
