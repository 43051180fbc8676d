/*
 * Works through a list of waterfall entries for a splash slot, one entry per loadNext call. Each
 * call copies the head entry's position, valid time and cpm onto the shared slot, sets one ad,
 * removes the entry, and posts the load to the main looper. The posted load sets the network's app
 * id and the entry's unit id, then calls that network's splash loader with this loader as the
 * callback. fallbackToSdk looks up a fixed unit per slot id instead and passes no callback. The
 * list shrinks in place, and isExhausted reports true once it is empty.
 */
package com.lannevel.union.sdk.adapter;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.adapter2.GdtAdManager;
import com.lannevel.union.sdk.adapter2.KsAdManager;
import com.lannevel.union.sdk.adapter2.TtUnionAdLoader;
import com.lannevel.union.sdk.adapter2.VivoAdHelper;

import java.util.List;

public class SplashWaterfallLoader implements AdLoadCallback {

    /**
     * Shared by every attempt; each step overwrites its unit id, app id, count and waterfall
     * fields, so only the latest entry's values remain.
     */
    private UnionAdSlot adSlot;
    private UnionSplashAd.UnionSplashAdListener splashListener;
    /**
     * The caller's list is kept without a copy; loadNext removes index 0 each time, so the
     * caller's list shrinks too.
     */
    private List<AdSetting.Data.As.Wf.So> waterfall;
    /**
     * Given to every splash load, both from the list and through fallbackToSdk.
     */
    private long timeout;
    /**
     * Unlike the draw loader, this flag is forwarded on the fallbackToSdk path as well as the list
     * path.
     */
    private boolean parallelLoad;
    private Handler mainHandler;

    public SplashWaterfallLoader(UnionAdSlot adSlot, List<AdSetting.Data.As.Wf.So> waterfall,
                                 UnionSplashAd.UnionSplashAdListener splashListener, boolean isMaster,
                                 long timeout) {
        this.adSlot = adSlot;
        this.splashListener = splashListener;
        this.waterfall = waterfall;
        this.timeout = timeout;
        this.parallelLoad = isMaster;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void loadNext(String searchWords) {
        // Returns without loading or reporting when the list is empty or anything is null; the
        // error reaches the listener only from dispatchLoad.
        if (adSlot == null || splashListener == null || waterfall == null || waterfall.size() == 0) {
            return;
        }
        BLogger.d("UAD_LOG", "开屏瀑布流串行请求列表长度： " + waterfall.size());
        String platform = waterfall.get(0).getId();
        String unitId = waterfall.get(0).getSi();
        BLogger.d("UAD_LOG", "瀑布流开屏广告位 " + adSlot.getSlotId() + " 用 " + platform + " 补余 unitId=" + unitId);
        adSlot.setAdCount(1);
        // Concatenation turns the numeric position into text, e.g. pos 2 gives wf_sort "2".
        adSlot.setWf_sort(waterfall.get(0).getPos() + "");
        adSlot.setWf_switch("1");
        adSlot.setValid_time(waterfall.get(0).getVt());
        adSlot.setCpm(waterfall.get(0).getCpm());
        // The entry is removed before the posted load runs, so the isExhausted check in the
        // runnable sees the shorter list. With a single entry whose id is unknown, the list is
        // then empty and the listener gets the error.
        waterfall.remove(0);
        dispatchLoad(platform, unitId, searchWords);
    }

    @Override
    public void fallbackToSdk(String platform, String previousPlatform) {
        if (adSlot == null || splashListener == null) return;

        BLogger.d("UAD_LOG", "开屏广告位 " + adSlot.getSlotId() + " 用 " + platform + " 补余");
        adSlot.setAdCount(1);
        // Platform values here carry the "__sdk__" prefix, unlike the bare ids in the list. Only
        // the gdt branch sets the app id. The unit id comes from the adx manager, keyed by slot id
        // and network name.
        if ("__sdk__gdt".equals(platform)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "gdt"));
            GdtAdManager.loadSplashAd(adSlot, splashListener, null, previousPlatform, timeout, parallelLoad);
        } else if ("__sdk__ks".equals(platform)) {
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "ks"));
            KsAdManager.loadSplashAd(adSlot, splashListener, null, previousPlatform, timeout, parallelLoad);
        } else if ("__sdk__vv".equals(platform)) {
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "vv"));
            VivoAdHelper.loadSplashAd(adSlot, splashListener, null, previousPlatform, timeout, parallelLoad);
        } else {
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "tt"));
            TtUnionAdLoader.loadSplashAd(adSlot, splashListener, null, previousPlatform, timeout, parallelLoad);
        }
    }

    @Override
    public boolean isExhausted() {
        // Also true when the slot, listener or list is null, matching the guard in loadNext.
        return adSlot == null || splashListener == null || waterfall == null || waterfall.size() == 0;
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

    private void dispatchLoad(String platform, String unitId, String searchWords) {

        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The unit id and app id are applied only when the runnable runs; wf_sort, valid
                // time, cpm and count were already set in loadNext.
                adSlot.setUnitId(unitId);
                // Only the ids "gdt", "tt", "vv" and "ks" start a load. Any other id is skipped and
                // the next entry is tried; after the last one the listener hears an error.
                if ("gdt".equals(platform)) {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                    // This loader is passed as the callback here, unlike fallbackToSdk, which passes
                    // null.
                    GdtAdManager.loadSplashAd(adSlot, splashListener, SplashWaterfallLoader.this, searchWords, timeout, parallelLoad);
                } else if ("tt".equals(platform)) {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("tt"));
                    TtUnionAdLoader.loadSplashAd(adSlot, splashListener, SplashWaterfallLoader.this, searchWords, timeout, parallelLoad);
                } else if ("vv".equals(platform)) {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("vv"));
                    VivoAdHelper.loadSplashAd(adSlot, splashListener, SplashWaterfallLoader.this, searchWords, timeout, parallelLoad);
                } else if ("ks".equals(platform)) {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                    KsAdManager.loadSplashAd(adSlot, splashListener, SplashWaterfallLoader.this, searchWords, timeout, parallelLoad);
                } else if (!isExhausted()) {
                    loadNext(searchWords);
                } else {
                    splashListener.onError(-1, "no splash network for " + platform);
                }
            }
        });
    }
}
