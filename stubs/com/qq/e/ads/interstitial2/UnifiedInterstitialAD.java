// Stand-in for the GDT (Tencent) ad SDK, not available here: only what the ad mediation calls.
package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

import java.util.Map;

import standin.ads.StandInAds;

/**
 * The activity, position id and video option are ignored, unlike the GDT SDK, which loads ads for
 * that position and applies the option; isValid is true only after a filled load, until destroy.
 */
public class UnifiedInterstitialAD {
    private final UnifiedInterstitialADListener listener;
    private final Map<String, Object> extraInfo = StandInAds.extraInfo();
    private boolean valid;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.listener = listener;
    }

    public void setVideoOption(VideoOption option) {
    }

    public void loadAD() {
        StandInAds.load(() -> {
            valid = true;
            listener.onADReceive();
            listener.onVideoCached();
            listener.onRenderSuccess();
        }, () -> listener.onNoAD(new AdError(StandInAds.NO_FILL_CODE, StandInAds.NO_FILL_MSG)));
    }

    public void loadFullScreenAD() {
        loadAD();
    }

    public void show() {
        StandInAds.post(listener::onADOpened, listener::onADExposure, listener::onADClicked, listener::onADClosed);
    }

    public void showAsPopupWindow() {
        show();
    }

    public void showFullScreenAD(Activity activity) {
        show();
    }

    public boolean isValid() {
        return valid;
    }

    /** Closes the ad on screen; the placeholder closes by itself after its show. */
    public void close() {
    }

    public void destroy() {
        valid = false;
    }

    /** The placeholder is a plain picture, of no particular pattern. */
    public int getAdPatternType() {
        return 0;
    }

    public int getECPM() {
        return (Integer) extraInfo.get("price");
    }

    public String getECPMLevel() {
        return String.valueOf(getECPM());
    }

    public Map<String, Object> getExtraInfo() {
        return extraInfo;
    }

    public void sendWinNotification(int price) {
        StandInAds.notice("gdt", "win " + price);
    }

    public void sendLossNotification(int price, int reason, String adnId) {
        StandInAds.notice("gdt", "loss " + price + " reason " + reason + " adn " + adnId);
    }
}
