package com.lannevel.union.sdk.bidding;

import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.fullscreen.AdInfo;
import com.lannevel.union.sdk.report.AdReporter;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** What the preload caches hold. */
public class AdCacheChecker {
    /** How long a cached ad stays valid when its ad info gives no time (ms). */
    private static final long DEFAULT_VALID_MS = 1200000L;

    private static boolean has(Map<Long, ? extends List<?>> cache, long slotId) {
        List<?> list = cache.get(slotId);
        return list != null && !list.isEmpty();
    }

    public static boolean hasInteractionCache(long slotId) {
        return has(AdPreloadManager.interactionCache, slotId);
    }

    public static boolean hasInteractionFeedCache(long slotId) {
        return has(AdPreloadManager.interactionFeedCache, slotId);
    }

    public static boolean hasSplashCache(long slotId) {
        return has(AdPreloadManager.splashCache, slotId);
    }

    public static boolean hasSplashFeedCache(long slotId) {
        return has(AdPreloadManager.splashFeedCache, slotId);
    }

    /** Cached or pending reward ads for the slot. */
    public static boolean hasRewardCache(long slotId) {
        return has(AdPreloadManager.rewardCache, slotId) || has(AdPreloadManager.pendingRewardCache, slotId);
    }

    /** Drops the slot's cached reward ads that have outlived their valid time. */
    public static void updateRewardCache(long slotId) {
        List<UnionRewardVideoAd> list = AdPreloadManager.rewardCache.get(slotId);
        if (list == null) return;
        for (Iterator<UnionRewardVideoAd> it = list.iterator(); it.hasNext(); ) {
            UnionRewardVideoAd ad = it.next();
            AdInfo info = ad.getAdInfo();
            long valid = info != null && info.getCacheDuration() > 0 ? info.getCacheDuration() : DEFAULT_VALID_MS;
            if (Long.parseLong(ad.getCacheTime()) * 1000 >= valid) {
                it.remove();
            }
        }
    }

    /** A reward ad of this unit id is cached (in any reward cache or bidding queue). */
    public static boolean isCached(String unitId) {
        for (Map<Long, List<UnionRewardVideoAd>> cache : Arrays.asList(AdPreloadManager.rewardCache,
                AdPreloadManager.pendingRewardCache, AdPreloadManager.firstAds, AdPreloadManager.secondAds,
                AdPreloadManager.thirdAds, AdPreloadManager.fourthAds)) {
            for (List<UnionRewardVideoAd> ads : cache.values()) {
                for (UnionRewardVideoAd ad : ads) {
                    if (ad.getAdInfo() != null && unitId != null && unitId.equals(ad.getAdInfo().getUnitId())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static boolean hasCachedAd(String unitId) {
        return isCached(unitId);
    }

    public static boolean isAdCached(String unitId) {
        return isCached(unitId);
    }

    /** The ad info of the last ad shown on the slot, null when none was. */
    public static AdInfo getLastReportAdInfo(long slotId) {
        return AdReporter.lastShown(slotId);
    }
}
