// Stand-in for the vivo ad SDK, not available here: only what the ad mediation calls.
package com.vivo.mobilead.unified.interstitial;

import android.app.Activity;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;

import java.util.function.Consumer;

import standin.ads.StandInAds;

/**
 * Ignores the activity and params and shows nothing, unlike vivo's SDK; load and show only fire
 * fixed listener callbacks via StandInAds.
 */
public class UnifiedVivoInterstitialAd {
    private final UnifiedVivoInterstitialAdListener listener;
    private MediaListener media;

    public UnifiedVivoInterstitialAd(Activity activity, AdParams params, UnifiedVivoInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void setMediaListener(MediaListener media) {
        this.media = media;
    }

    public void loadVideoAd() {
        StandInAds.load(() -> {
            listener.onAdReady();
            media(MediaListener::onVideoCached);
        }, () -> listener.onAdFailed(new VivoAdError(StandInAds.NO_FILL_CODE, StandInAds.NO_FILL_MSG)));
    }

    public void showVideoAd(Activity activity) {
        StandInAds.post(listener::onAdShow, () -> media(MediaListener::onVideoStart), listener::onAdClick,
                () -> media(MediaListener::onVideoCompletion), listener::onAdClose);
    }

    private void media(Consumer<MediaListener> step) {
        if (media != null) {
            step.accept(media);
        }
    }
}
