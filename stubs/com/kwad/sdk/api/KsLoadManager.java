// Stand-in for the Kuaishou ad SDK, not available here: only what the ad mediation calls.
package com.kwad.sdk.api;

import java.util.List;

import standin.ads.StandInAds;

/** Loads placeholder ads; every load answers on the main thread. */
public class KsLoadManager {
    private static final int NO_FILL = StandInAds.NO_FILL_CODE;
    private static final String NO_FILL_MSG = StandInAds.NO_FILL_MSG;

    KsLoadManager() {
    }

    /**
     * Unlike the Kuaishou SDK, which requests real ads from its servers, every load here builds
     * placeholder ads with no material, reading only scene.adNum, and that only for feed, draw and
     * interstitial ads.
     */
    public void loadConfigFeedAd(KsScene scene, FeedAdListener listener) {
        StandInAds.load(() -> listener.onFeedAdLoad(StandInAds.ads(scene.adNum, KsFeedAd::new)),
                () -> listener.onError(NO_FILL, NO_FILL_MSG));
    }

    public void loadDrawAd(KsScene scene, DrawAdListener listener) {
        StandInAds.load(() -> listener.onDrawAdLoad(StandInAds.ads(scene.adNum, KsDrawAd::new)),
                () -> listener.onError(NO_FILL, NO_FILL_MSG));
    }

    public void loadInterstitialAd(KsScene scene, InterstitialAdListener listener) {
        StandInAds.load(() -> {
            List<KsInterstitialAd> ads = StandInAds.ads(scene.adNum, KsInterstitialAd::new);
            listener.onRequestResult(ads.size());
            listener.onInterstitialAdLoad(ads);
        }, () -> listener.onError(NO_FILL, NO_FILL_MSG));
    }

    public void loadFullScreenVideoAd(KsScene scene, FullScreenVideoAdListener listener) {
        StandInAds.load(() -> {
            List<KsFullScreenVideoAd> ads = StandInAds.ads(1, KsFullScreenVideoAd::new);
            listener.onFullScreenVideoResult(ads);
            listener.onFullScreenVideoAdLoad(ads);
        }, () -> listener.onError(NO_FILL, NO_FILL_MSG));
    }

    public void loadRewardVideoAd(KsScene scene, RewardVideoAdListener listener) {
        StandInAds.load(() -> {
            List<KsRewardVideoAd> ads = StandInAds.ads(1, KsRewardVideoAd::new);
            listener.onRewardVideoResult(ads);
            listener.onRewardVideoAdLoad(ads);
        }, () -> listener.onError(NO_FILL, NO_FILL_MSG));
    }

    public void loadSplashScreenAd(KsScene scene, SplashScreenAdListener listener) {
        StandInAds.load(() -> {
            listener.onRequestResult(1);
            listener.onSplashScreenAdLoad(new KsSplashScreenAd());
        }, () -> listener.onError(NO_FILL, NO_FILL_MSG));
    }

    public interface FeedAdListener {
        void onError(int code, String msg);

        void onFeedAdLoad(List<KsFeedAd> ads);
    }

    public interface DrawAdListener {
        void onError(int code, String msg);

        void onDrawAdLoad(List<KsDrawAd> ads);
    }

    public interface InterstitialAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onInterstitialAdLoad(List<KsInterstitialAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String msg);

        void onFullScreenVideoResult(List<KsFullScreenVideoAd> ads);

        void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRewardVideoResult(List<KsRewardVideoAd> ads);

        void onRewardVideoAdLoad(List<KsRewardVideoAd> ads);
    }

    public interface SplashScreenAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onSplashScreenAdLoad(KsSplashScreenAd ad);
    }
}
