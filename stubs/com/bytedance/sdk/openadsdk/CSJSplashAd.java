// Stand-in for the Pangle (CSJ) ad SDK, not available here: only what the ad mediation calls.
package com.bytedance.sdk.openadsdk;

import android.view.ViewGroup;

import standin.ads.StandInAds;

public class CSJSplashAd extends StandInBiddingAd {
    private SplashAdListener listener;

    CSJSplashAd() {
    }

    public void setSplashAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    /** Puts the placeholder into the container: once on screen it is shown, clicked and its time runs out. */
    public void showSplashView(ViewGroup container) {
        SplashAdListener l = listener;
        container.addView(l == null ? StandInAds.view(container.getContext())
                : StandInAds.view(container.getContext(), l::onSplashAdShow, l::onSplashAdClick, l::onSplashAdTimeOver));
    }

    public interface SplashAdListener {
        void onSplashAdShow();

        void onSplashAdClick();

        void onSplashAdSkip();

        void onSplashAdTimeOver();
    }
}
