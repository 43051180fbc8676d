// Stand-in for the GDT (Tencent) ad SDK, not available here: only what the ad mediation calls.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

import java.util.Map;

import standin.ads.StandInAds;

public class SplashAD {
    /** How long a loaded splash ad stays usable. */
    private static final long VALID_MS = 30 * 60 * 1000L;

    private final SplashADZoomOutListener listener;
    private final int ecpm = StandInAds.ecpm;
    private final int fetchDelay;

    public SplashAD(Activity activity, String posId, SplashADZoomOutListener listener, int fetchDelay) {
        this.listener = listener;
        this.fetchDelay = fetchDelay;
    }

    public void fetchAdOnly() {
        StandInAds.load(fetchDelay, () -> listener.onADLoaded(System.currentTimeMillis() + VALID_MS),
                () -> listener.onNoAD(new AdError(StandInAds.NO_FILL_CODE, StandInAds.NO_FILL_MSG)),
                () -> listener.onNoAD(new AdError(StandInAds.TIMEOUT_CODE, StandInAds.TIMEOUT_MSG)));
    }

    /** Puts the placeholder into the container; it is presented, exposed, clicked and dismissed. */
    public void showAd(ViewGroup container) {
        container.addView(StandInAds.view(container.getContext()));
        StandInAds.post(listener::onADPresent, listener::onADExposure, listener::onADClicked, listener::onADDismissed);
    }

    public int getECPM() {
        return ecpm;
    }

    public String getECPMLevel() {
        return String.valueOf(getECPM());
    }

    public void sendWinNotification(int price) {
        StandInAds.notice("gdt", "win " + price);
    }

    public void sendLossNotification(Map<String, Object> result) {
        StandInAds.notice("gdt", "loss " + result);
    }
}
