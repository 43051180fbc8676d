// Stand-in for the vivo ad SDK, not available here: only what the ad mediation calls.
package com.vivo.mobilead.unified.splash;

import android.app.Activity;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

import standin.ads.StandInAds;

public class UnifiedVivoSplashAd {
    private final Activity activity;
    private final UnifiedVivoSplashAdListener listener;
    private final int price = StandInAds.ecpm;

    public UnifiedVivoSplashAd(Activity activity, UnifiedVivoSplashAdListener listener, AdParams params) {
        this.activity = activity;
        this.listener = listener;
    }

    /** Hands over the placeholder view: once shown, it is clicked and its time runs out. */
    public void loadAd() {
        StandInAds.load(() -> listener.onAdReady(StandInAds.view(activity, listener::onAdShow, listener::onAdClick, listener::onAdTimeOver)),
                () -> listener.onAdFailed(new VivoAdError(StandInAds.NO_FILL_CODE, StandInAds.NO_FILL_MSG)));
    }

    /** The price in cents. */
    public int getPrice() {
        return price;
    }

    /** The price in cents, as text. */
    public String getPriceLevel() {
        return String.valueOf(price);
    }

    public void sendWinNotification(int price) {
        StandInAds.notice("vv", "win " + price);
    }

    public void sendLossNotification(int reason, int winPrice) {
        StandInAds.notice("vv", "loss " + reason + " to " + winPrice);
    }
}
