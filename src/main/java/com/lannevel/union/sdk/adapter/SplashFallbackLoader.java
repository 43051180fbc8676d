/*
 * Makes exactly one fallback attempt for a splash ad slot. loadNext picks the second network from
 * the first one's name and calls fallbackToSdk. fallbackToSdk sets one ad, looks up the slot's
 * unit id for that network, and starts the load with the stored timeout, a null callback and
 * parallel set to false. Once loadNext has run, isExhausted stays true. The release, error and
 * reward methods do nothing.
 */
package com.lannevel.union.sdk.adapter;

import android.util.Log;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.adapter2.GdtAdManager;
import com.lannevel.union.sdk.adapter2.TtUnionAdLoader;
import com.lannevel.union.sdk.adapter2.VivoAdHelper;

import java.util.List;

/**
 * 开屏广告 - 固定优先级（无 waterfall 列表）
 * 首选平台为 tt 时用 GDT 补余，否则用 TT 补余
 */
public class SplashFallbackLoader implements AdLoadCallback {

    private UnionAdSlot adSlot;
    private UnionSplashAd.UnionSplashAdListener splashListener;
    /**
     * Passed unchanged to whichever splash loader is chosen.
     */
    private long timeout;
    /**
     * False until the first loadNext and never reset.
     */
    private boolean exhausted;

    public SplashFallbackLoader(UnionAdSlot adSlot,
                                UnionSplashAd.UnionSplashAdListener splashListener,
                                long timeout) {
        this.adSlot = adSlot;
        this.splashListener = splashListener;
        this.timeout = timeout;
    }

    @Override
    public void loadNext(String firstPlatform) {
        // Set first, so the loader reads as exhausted even if fallbackToSdk returns early.
        exhausted = true; // 不管成功失败，只尝试一次
        // The match ignores case: "tt" or "TT" gives "__sdk__gdt", while any other value, null
        // included, gives "__sdk__tt".
        String secondPlatform = "tt".equalsIgnoreCase(firstPlatform)
                ? "__sdk__gdt" : "__sdk__tt";
        fallbackToSdk(secondPlatform, firstPlatform);
    }

    @Override
    public void fallbackToSdk(String platform, String previousPlatform) {
        if (adSlot == null || splashListener == null) return;

        Log.d("UAD_LOG", "开屏广告位 " + adSlot.getSlotId() + " 用 " + platform + " 补余");
        adSlot.setAdCount(1);
        // The gdt and vv branches also set the app id; the tt default only sets the unit id.
        if ("__sdk__gdt".equals(platform)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "gdt"));
            GdtAdManager.loadSplashAd(adSlot, splashListener, null, previousPlatform, timeout, false);
        } else if ("__sdk__vv".equals(platform)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("vv"));
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "vv"));
            VivoAdHelper.loadSplashAd(adSlot, splashListener, null, previousPlatform, timeout, false);
        } else {
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "tt"));
            TtUnionAdLoader.loadSplashAd(adSlot, splashListener, null, previousPlatform, timeout, false);
        }
    }

    @Override
    public boolean isExhausted() {
        return exhausted;
    }

    @Override
    public void release() {
    }

    @Override
    public void onError(String message) {
    }

    @Override
    public void onRewardVideoCached(List<String> searchWords, UnionRewardVideoAd rewardVideoAd) {

    }
}
