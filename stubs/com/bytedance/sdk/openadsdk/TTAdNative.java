// Stand-in for the Pangle (CSJ) ad SDK, not available here: only what the ad mediation calls.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.List;

import standin.ads.StandInAds;

/** Loads placeholder ads; every load answers on the main thread. */
public class TTAdNative {
    private static final int NO_FILL = StandInAds.NO_FILL_CODE;
    private static final String NO_FILL_MSG = StandInAds.NO_FILL_MSG;

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public void loadSplashAd(AdSlot slot, CSJSplashAdListener listener, int timeout) {
        StandInAds.load(timeout, () -> {
            listener.onSplashLoadSuccess();
            listener.onSplashRenderSuccess(new CSJSplashAd());
        }, () -> listener.onSplashLoadFail(new CSJAdError(NO_FILL, NO_FILL_MSG)),
                () -> listener.onSplashLoadFail(new CSJAdError(StandInAds.TIMEOUT_CODE, StandInAds.TIMEOUT_MSG)));
    }

    public void loadFeedAd(AdSlot slot, FeedAdListener listener) {
        StandInAds.load(() -> listener.onFeedAdLoad(StandInAds.ads(slot.adCount, TTFeedAd::new)),
                () -> listener.onError(NO_FILL, NO_FILL_MSG));
    }

    public void loadDrawFeedAd(AdSlot slot, DrawFeedAdListener listener) {
        StandInAds.load(() -> listener.onDrawFeedAdLoad(StandInAds.ads(slot.adCount, TTDrawFeedAd::new)),
                () -> listener.onError(NO_FILL, NO_FILL_MSG));
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    public void loadExpressDrawFeedAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    /**
     * The Pangle SDK loads a different kind of express ad for each of the four methods above; here
     * all four get the same placeholder, sized from the slot's express width and height and
     * counted from its ad count.
     */
    private void loadExpress(AdSlot slot, NativeExpressAdListener listener) {
        StandInAds.load(() -> listener.onNativeExpressAdLoad(StandInAds.ads(slot.adCount,
                        () -> new TTNativeExpressAd(context, slot.expressWidth, slot.expressHeight))),
                () -> listener.onError(NO_FILL, NO_FILL_MSG));
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        TTFullScreenVideoAd ad = new TTFullScreenVideoAd();
        StandInAds.load(() -> {
            listener.onFullScreenVideoAdLoad(ad);
            listener.onFullScreenVideoCached();
            listener.onFullScreenVideoCached(ad);
        }, () -> listener.onError(NO_FILL, NO_FILL_MSG));
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        TTRewardVideoAd ad = new TTRewardVideoAd();
        StandInAds.load(() -> {
            listener.onRewardVideoAdLoad(ad);
            listener.onRewardVideoCached();
            listener.onRewardVideoCached(ad);
        }, () -> listener.onError(NO_FILL, NO_FILL_MSG));
    }

    public interface CSJSplashAdListener {
        void onSplashLoadSuccess();

        void onSplashLoadFail(CSJAdError error);

        void onSplashRenderSuccess(CSJSplashAd ad);

        void onSplashRenderFail(CSJSplashAd ad, CSJAdError error);
    }

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public interface DrawFeedAdListener {
        void onError(int code, String message);

        void onDrawFeedAdLoad(List<TTDrawFeedAd> ads);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }
}
