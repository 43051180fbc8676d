package com.lannevel.union.sdk.bidding;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.adapter.BannerWaterfallAdapter;
import com.lannevel.union.sdk.adapter.FeedWaterfallAd;
import com.lannevel.union.sdk.adapter.InteractionWaterfallAd;
import com.lannevel.union.sdk.adapter.RewardVideoAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The caches of preloaded ads by slot id, and the preloads that fill them: a preload runs the
 * slot's waterfall from the config with the networks' preload mode and keeps what loads.
 */
public class AdPreloadManager {
    /** The new bidding queues of a bidding slot (sid). */
    public static Map<Long, List<UnionRewardVideoAd>> firstAds = new ConcurrentHashMap<>();
    public static Map<Long, List<UnionRewardVideoAd>> secondAds = new ConcurrentHashMap<>();
    public static Map<Long, List<UnionRewardVideoAd>> thirdAds = new ConcurrentHashMap<>();
    public static Map<Long, List<UnionRewardVideoAd>> fourthAds = new ConcurrentHashMap<>();
    /** Cached reward ads, and the ones loaded since the last choice (moved into rewardCache then). */
    public static Map<Long, List<UnionRewardVideoAd>> rewardCache = new ConcurrentHashMap<>();
    public static Map<Long, List<UnionRewardVideoAd>> rewardAdCache = rewardCache;
    public static Map<Long, List<UnionRewardVideoAd>> pendingRewardCache = new ConcurrentHashMap<>();
    public static Map<Long, List<UnionFullScreenVideoAd>> fullScreenAdCache = new ConcurrentHashMap<>();
    public static Map<Long, List<UnionFullScreenVideoAd>> interstitialCache = fullScreenAdCache;
    /** Interstitials from bidding, and from the waterfall. */
    public static Map<Long, List<UnionInteractionAd>> interactionCache = new ConcurrentHashMap<>();
    public static Map<Long, List<UnionInteractionAd>> interactionFeedCache = new ConcurrentHashMap<>();
    public static Map<Long, List<UnionSplashAd>> splashCache = new ConcurrentHashMap<>();
    public static Map<Long, List<UnionSplashAd>> splashFeedCache = new ConcurrentHashMap<>();
    public static Map<Long, List<UnionBannerAd>> bannerCache = new ConcurrentHashMap<>();
    public static Map<Long, List<UnionFeedAd>> feedCache = new ConcurrentHashMap<>();

    private static final AdPreloadManager INSTANCE = new AdPreloadManager();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private AdPreloadManager() {
    }

    public static AdPreloadManager getInstance() {
        return INSTANCE;
    }

    private static <T> void keep(Map<Long, List<T>> cache, long slotId, List<T> ads) {
        List<T> list = cache.get(slotId);
        if (list == null) {
            list = new ArrayList<>();
            cache.put(slotId, list);
        }
        list.addAll(ads);
    }

    /** The next interstitial of the slot, into interactionFeedCache. */
    public void preloadInteractionAdWf(final UnionAdSlot slot) {
        if (slot == null) return;
        new InteractionWaterfallAd(new UnionAdSlot(slot.getSlotId()),
                AdTool.getAdTool().getAdxManager().getWaterfall(slot.getSlotId()),
                new UnionInteractionAd.UnionInteractionAdListener() {
                    @Override
                    public void onError(int code, String message) {
                    }

                    @Override
                    public void onLoad(List<UnionInteractionAd> ads) {
                        keep(interactionFeedCache, slot.getSlotId(), ads);
                    }
                }, true).loadNext("");
    }

    /** The next banner of the slot, into bannerCache. */
    public void preloadBannerWf(final UnionAdSlot slot) {
        if (slot == null) return;
        new BannerWaterfallAdapter(new UnionAdSlot(slot.getSlotId()),
                AdTool.getAdTool().getAdxManager().getWaterfall(slot.getSlotId()),
                new UnionBannerAd.UnionBannerAdListener() {
                    @Override
                    public void onError(int code, String message) {
                    }

                    @Override
                    public void onLoad(List<UnionBannerAd> ads) {
                        keep(bannerCache, slot.getSlotId(), ads);
                    }
                }, true).loadNext("");
    }

    /** The next feed ads of the slot, into feedCache. */
    public void preloadFeedWf(final UnionAdSlot slot) {
        if (slot == null) return;
        new FeedWaterfallAd(new UnionAdSlot(slot.getSlotId()),
                AdTool.getAdTool().getAdxManager().getWaterfall(slot.getSlotId()),
                new UnionFeedAd.UnionFeedAdListener() {
                    @Override
                    public void onError(int code, String message) {
                    }

                    @Override
                    public void onLoad(List<UnionFeedAd> ads) {
                        keep(feedCache, slot.getSlotId(), ads);
                    }
                }, true).loadNext("");
    }

    /**
     * A bidding load (the network's own price) from each bidding source of the slot: the ads go
     * into the bidding queue of their source (the first four sources have one each) and, to be
     * chosen at show time, into the reward or full-screen cache.
     */
    public void preloadBiddingAds(final long sid) {
        List<AdSetting.Data.As.Wf.Bso> sources = AdTool.getAdTool().getAdxManager().getBiddingSources(sid);
        List<Map<Long, List<UnionRewardVideoAd>>> queues = Arrays.asList(firstAds, secondAds, thirdAds, fourthAds);
        for (int i = 0; i < sources.size(); i++) {
            final Map<Long, List<UnionRewardVideoAd>> queue = queues.get(Math.min(i, queues.size() - 1));
            BiddingManager.getInstance().requestBiddingAd(new UnionAdSlot(sid), sources.get(i),
                    new UnionRewardVideoAd.UnionRewardVideoAdListener() {
                        @Override
                        public void onError(int code, String message) {
                        }

                        @Override
                        public void onLoad(UnionRewardVideoAd ad) {
                            keep(queue, sid, Collections.singletonList(ad));
                            keep(pendingRewardCache, sid, Collections.singletonList(ad));
                        }
                    }, new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
                        @Override
                        public void onError(int code, String message) {
                        }

                        @Override
                        public void onLoad(UnionFullScreenVideoAd ad) {
                            keep(fullScreenAdCache, sid, Collections.singletonList(ad));
                        }
                    }, true);
        }
    }

    /**
     * After delayMs, a reward ad for each slot through its backup sdk list, into
     * pendingRewardCache (preload: the networks' preload mode).
     */
    public void preLoadWfVideoAd(long delayMs, final List<Long> slotIds, final boolean preload) {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (final Long slotId : slotIds) {
                    new RewardVideoAdapter(new UnionAdSlot(slotId), String.valueOf(slotId),
                            new UnionRewardVideoAd.UnionRewardVideoAdListener() {
                                @Override
                                public void onError(int code, String message) {
                                }

                                @Override
                                public void onLoad(UnionRewardVideoAd ad) {
                                    keep(pendingRewardCache, slotId, Collections.singletonList(ad));
                                }
                            }, preload).loadNext("");
                }
            }
        }, delayMs);
    }
}
