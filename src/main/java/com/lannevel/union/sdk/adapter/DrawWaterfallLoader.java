/*
 * Works through a list of waterfall entries for a draw video slot, one entry per loadNext call.
 * Each call takes the head entry, copies its position, valid time and cpm onto the shared slot,
 * removes it, and posts a load for that entry's network to the main looper. That posted load
 * passes this loader as the callback. fallbackToSdk is a separate path: it looks up a fixed unit
 * for the slot id and passes null as the callback. The list is consumed in place, and isExhausted
 * reports true once it is empty.
 */
package com.lannevel.union.sdk.adapter;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adapter2.GdtAdManager;
import com.lannevel.union.sdk.adapter2.KsAdManager;
import com.lannevel.union.sdk.adapter2.TtUnionAdLoader;

import java.util.List;

public class DrawWaterfallLoader implements AdLoadCallback {

    /**
     * One slot object reused by every attempt; loadNext and fallbackToSdk overwrite its fields
     * before each load, so it only holds the latest entry's values.
     */
    private UnionAdSlot adSlot;
    private UnionDrawVideoAd.UnionDrawVideoAdListener drawListener;
    /**
     * The caller's list is kept without a copy and is consumed from the front, so it shrinks by
     * one entry per loadNext call.
     */
    private List<AdSetting.Data.As.Wf.So> waterfall;
    /**
     * Passed unchanged as the last argument of each waterfall load in dispatchLoad; fallbackToSdk
     * passes true there instead.
     */
    private boolean parallelLoad;
    private Handler mainHandler;

    public DrawWaterfallLoader(UnionAdSlot adSlot, List<AdSetting.Data.As.Wf.So> waterfall,
                               UnionDrawVideoAd.UnionDrawVideoAdListener drawListener, boolean isMaster) {
        this.adSlot = adSlot;
        this.drawListener = drawListener;
        this.waterfall = waterfall;
        this.parallelLoad = isMaster;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void loadNext(String searchWords) {
        // Returns silently when nothing is left, so a call after the last entry neither loads nor
        // reports; the error is only raised from dispatchLoad.
        if (adSlot == null || drawListener == null || waterfall == null || waterfall.size() == 0) {
            return;
        }
        BLogger.d("UAD_LOG", "draw瀑布流串行请求列表长度： " + waterfall.size());
        String platform = waterfall.get(0).getId();
        String unitId = waterfall.get(0).getSi();
        BLogger.d("UAD_LOG", "瀑布流draw广告位 " + unitId + " 用 " + platform + " 补余");

        // Concatenating with "" turns the numeric position into text, e.g. pos 3 becomes wf_sort
        // "3".
        adSlot.setWf_sort(waterfall.get(0).getPos() + "");
        adSlot.setWf_switch("1");
        adSlot.setValid_time(waterfall.get(0).getVt());
        adSlot.setCpm(waterfall.get(0).getCpm());
        // The entry is removed before the posted load runs, so isExhausted inside the runnable
        // already sees the shorter list. With one entry and an unknown id, the list is then empty
        // and the listener gets the error rather than another loadNext.
        waterfall.remove(0);
        dispatchLoad(platform, unitId, searchWords);
    }

    @Override
    public void fallbackToSdk(String platform, String previousPlatform) {
        if (adSlot == null || drawListener == null) return;

        BLogger.d("UAD_LOG", "draw广告位 " + adSlot.getSlotId() + " 用 " + platform + " 补余");
        // Platform values here carry the "__sdk__" prefix, unlike the bare waterfall ids. Any
        // value other than the gdt and ks ones goes to TtUnionAdLoader. The unit id comes from the
        // adx manager, keyed by slot id and network name, not from the list. Only the gdt branch
        // also sets the app id.
        if ("__sdk__gdt".equals(platform)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "gdt"));
            GdtAdManager.loadDrawVideoAd(adSlot, null, drawListener, "", true);
        } else if ("__sdk__ks".equals(platform)) {
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "ks"));
            KsAdManager.loadDrawVideoAd(adSlot, null, drawListener, "", true);
        } else {
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "tt"));
            // Only this branch forwards previousPlatform; the other two pass an empty string.
            TtUnionAdLoader.loadDrawVideoAd(adSlot, null, drawListener, previousPlatform, true);
        }
    }

    @Override
    public boolean isExhausted() {
        // Also true when the slot, listener or list is null, matching the guard in loadNext.
        return adSlot == null || drawListener == null || waterfall == null || waterfall.size() == 0;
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
        // Posted to the main looper, with the platform, unit id and words captured from the
        // removed entry. Ids other than "gdt", "tt" and "ks" are skipped and the next entry is
        // tried; after the last one the listener hears an error.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Only the unit id is set when the runnable runs; wf_sort, valid time and cpm were
                // already set synchronously in loadNext.
                adSlot.setUnitId(unitId);
                if ("gdt".equals(platform)) {
                    GdtAdManager.loadDrawVideoAd(adSlot, DrawWaterfallLoader.this, drawListener, searchWords, parallelLoad);
                } else if ("tt".equals(platform)) {
                    TtUnionAdLoader.loadDrawVideoAd(adSlot, DrawWaterfallLoader.this, drawListener, searchWords, parallelLoad);
                } else if ("ks".equals(platform)) {
                    KsAdManager.loadDrawVideoAd(adSlot, DrawWaterfallLoader.this, drawListener, searchWords, parallelLoad);
                } else if (!isExhausted()) {
                    loadNext(searchWords);
                } else {
                    drawListener.onError(-1, "no draw network for " + platform);
                }
            }
        });
    }
}
