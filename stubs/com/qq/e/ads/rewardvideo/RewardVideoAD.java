// Stand-in for the GDT (Tencent) ad SDK, not available here: only what the ad mediation calls.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;

import com.qq.e.comm.util.AdError;

import java.util.Map;

import standin.ads.StandInAds;

/**
 * The activity, position id and server-side verification options are ignored, unlike the GDT SDK,
 * which loads ads for that position and sends the verification data.
 */
public class RewardVideoAD {
    private final RewardVideoADListener listener;
    private final Map<String, Object> extraInfo = StandInAds.extraInfo();

    public RewardVideoAD(Activity activity, String posId, RewardVideoADListener listener) {
        this.listener = listener;
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
    }

    public void loadAD() {
        StandInAds.load(() -> {
            listener.onADLoad();
            listener.onVideoCached();
        }, () -> listener.onError(new AdError(StandInAds.NO_FILL_CODE, StandInAds.NO_FILL_MSG)));
    }

    public void showAD() {
        StandInAds.post(listener::onADShow, listener::onADExpose, listener::onADClick, listener::onVideoComplete,
                () -> listener.onReward(extraInfo), listener::onADClose);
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

    public void sendWinNotification(Map<String, Object> result) {
        StandInAds.notice("gdt", "win " + result);
    }

    public void sendLossNotification(Map<String, Object> result) {
        StandInAds.notice("gdt", "loss " + result);
    }

    public void sendLossNotification(int price, int reason, String adnId) {
        StandInAds.notice("gdt", "loss " + price + " reason " + reason + " adn " + adnId);
    }
}
