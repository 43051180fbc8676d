// Stand-in for the vivo ad SDK, not available here: only what the ad mediation calls.
package com.vivo.mobilead.unified.reward;

import android.app.Activity;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;

import java.util.function.Consumer;

import standin.ads.StandInAds;

/**
 * Ignores the activity and params and plays no video, unlike vivo's SDK; getPrice gives
 * StandInAds.ecpm as read at construction.
 */
public class UnifiedVivoRewardVideoAd {
    private final UnifiedVivoRewardVideoAdListener listener;
    private final int price = StandInAds.ecpm;
    private MediaListener media;

    public UnifiedVivoRewardVideoAd(Activity activity, AdParams params, UnifiedVivoRewardVideoAdListener listener) {
        this.listener = listener;
    }

    public void setMediaListener(MediaListener media) {
        this.media = media;
    }

    public void loadAd() {
        StandInAds.load(() -> {
            listener.onAdReady();
            media(MediaListener::onVideoCached);
        }, () -> listener.onAdFailed(new VivoAdError(StandInAds.NO_FILL_CODE, StandInAds.NO_FILL_MSG)));
    }

    public void showAd(Activity activity) {
        StandInAds.post(listener::onAdShow, () -> media(MediaListener::onVideoStart), listener::onAdClick,
                () -> media(MediaListener::onVideoCompletion), listener::onRewardVerify, listener::onAdClose);
    }

    /** The price in cents. */
    public int getPrice() {
        return price;
    }

    public void sendWinNotification(int price) {
        StandInAds.notice("vv", "win " + price);
    }

    public void sendLossNotification(int reason, int winPrice) {
        StandInAds.notice("vv", "loss " + reason + " to " + winPrice);
    }

    private void media(Consumer<MediaListener> step) {
        if (media != null) {
            step.accept(media);
        }
    }
}
