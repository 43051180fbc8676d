// Stand-in for the GDT (Tencent) ad SDK, not available here: only what the ad mediation calls.
package com.qq.e.ads.banner2;

import android.app.Activity;

import com.qq.e.comm.util.AdError;

import standin.ads.StandInAds;

/** The banner is its own placeholder view: once loaded, it is exposed, clicked and closed when shown. */
public class UnifiedBannerView extends StandInAds.PlaceholderView {
    private final UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.listener = listener;
    }

    /** Refresh interval in seconds; the placeholder never changes. */
    public void setRefresh(int seconds) {
    }

    public void loadAD() {
        StandInAds.load(() -> {
            onShown(listener::onADExposure, listener::onADClicked, listener::onADClosed);
            listener.onADReceive();
        }, () -> listener.onNoAD(new AdError(StandInAds.NO_FILL_CODE, StandInAds.NO_FILL_MSG)));
    }
}
