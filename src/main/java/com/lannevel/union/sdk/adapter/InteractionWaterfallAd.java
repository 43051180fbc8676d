/*
 * Loads an interstitial ad for one slot by trying an ordered list of network entries one at a
 * time. loadNext queues the head-of-list work on a single-thread executor. That task copies the
 * entry's sort position, valid time, slot type and cpm onto the shared slot, removes the entry,
 * and calls requestAd. requestAd then posts the network load to the main thread, with this object
 * as the callback. fallbackToSdk loads directly from an "__sdk__"-prefixed id and passes no
 * callback; release shuts the executor down, but a later loadNext starts a new one.
 */
package com.lannevel.union.sdk.adapter;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adapter2.BaiduAdHelper;
import com.lannevel.union.sdk.adapter2.GdtAdManager;
import com.lannevel.union.sdk.adapter2.KsAdManager;
import com.lannevel.union.sdk.adapter2.TtUnionAdLoader;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class InteractionWaterfallAd implements AdLoadCallback {

    private UnionAdSlot slot;
    private UnionInteractionAd.UnionInteractionAdListener listener;
    private boolean loadImmediately;

    /**
     * Stored by reference, not copied; entries are removed from index 0 as they are tried, so the
     * caller's list shrinks too.
     */
    private List<AdSetting.Data.As.Wf.So> waterfallList;
    /**
     * One thread, so the queued head reads and removals run one after another rather than
     * interleaving.
     */
    private ExecutorService executor;
    private Handler handler;

    public InteractionWaterfallAd(UnionAdSlot slot, List<AdSetting.Data.As.Wf.So> waterfallList, UnionInteractionAd.UnionInteractionAdListener listener, boolean loadImmediately) {
        this.slot = slot;
        this.listener = listener;
        this.waterfallList = waterfallList;
        this.loadImmediately = loadImmediately;
        executor = Executors.newFixedThreadPool(1);
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void loadNext(String extra) {
        if(slot == null || listener == null) {
            return;
        }
        // The emptiness check runs on the calling thread, before the task that reads index 0 is
        // queued.
        if(waterfallList == null || waterfallList.size() == 0) {
            return;
        }
        BLogger.d("UAD_LOG", "插屏瀑布流串行请求列表长度： " + waterfallList.size());
        // Rebuilt after release, so a shut-down executor does not block later waterfall steps.
        if(executor == null || executor.isShutdown()) {
            executor = Executors.newFixedThreadPool(1);
        }
        // 取出瀑布流队首配置并发起请求
        executor.submit(new Runnable() {
            @Override
            public void run() {
                String requestSdk = waterfallList.get(0).getId();
                String unitId = waterfallList.get(0).getSi();
                BLogger.d("UAD_LOG", "瀑布流插屏广告位 " + unitId + " 用 " + requestSdk + " 补余");
                slot.setAdCount(1);
                slot.setWf_sort(waterfallList.get(0).getPos() + "");
                slot.setWf_switch("1");
                slot.setValid_time(waterfallList.get(0).getVt());
                // The slot type comes from the entry and decides the tt branch in requestAd, where
                // 1 selects the interstitial video loader.
                slot.setSlotType(waterfallList.get(0).getSt());
                slot.setCpm(waterfallList.get(0).getCpm());
                // Removal happens before requestAd, so an entry is never retried: with entries
                // [xx, ks], this task removes xx, requestAd finds no branch for it, isExhausted is
                // false, and loadNext queues ks.
                waterfallList.remove(0);
                requestAd(requestSdk, unitId, extra);
            }
        });
    }

    @Override
    public void fallbackToSdk(String sdk, String extra) {
        if(slot == null || listener == null) {
            return;
        }
        BLogger.d("UAD_LOG", "插屏广告位 " + slot.getSlotId() + " 用 "+sdk+" 补余");
        slot.setAdCount(1);
        // Each fallback branch fills the app id and unit id from the global tools, keyed by slot
        // id and network name, and passes an empty extra instead of the given one.
        if("__sdk__gdt".equals(sdk)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "gdt"));
            // The gdt, ks and ssp fallbacks always pass true for loadImmediately.
            GdtAdManager.loadInteractionAd(slot, listener, null, "", true);
        } else if("__sdk__ks".equals(sdk)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "ks"));
            KsAdManager.loadInteractionAd(slot, listener, null, "", true);
        } else if("__sdk__ssp".equals(sdk)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "ssp"));
            BaiduAdHelper.loadInteractionAd(slot, listener, null, "", true);
        } else {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("tt"));
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt"));
            // The slot type is whatever was last set on the slot, for example by an earlier
            // waterfall entry, since fallback does not set it.
            if(slot.getSlotType() == 1) {
                TtUnionAdLoader.loadInteractionVideoAd(slot, listener, null, "", loadImmediately);
            } else {
                TtUnionAdLoader.loadInteractionAd(slot, listener, null, "", loadImmediately);
            }
        }
    }

    @Override
    public void onRewardVideoCached(List<String> ids, UnionRewardVideoAd rewardVideoAd) {

    }

    @Override
    public void onError(String extra) {
    }

    @Override
    public boolean isExhausted() {
        // A missing slot or listener counts as exhausted, so requestAd reports an error rather
        // than calling loadNext, which would return without doing anything.
        if(slot == null || listener == null) {
            return true;
        }
        if(waterfallList == null || waterfallList.size() == 0) {
            return true;
        }
        return false;
    }

    @Override
    public void release() {
        // Only the executor is stopped; tasks already queued still run after shutdown, and the
        // handler and slot are left as they are.
        if(executor != null) {
            executor.shutdown();
        }
    }

    private void requestAd(String requestSdk, String unitId, String extra) {
        if(handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread after the executor task has already removed this entry.
                slot.setUnitId(unitId);
                // These ids have no "__sdk__" prefix. An id that matches no branch is skipped and
                // the next entry is tried; after the last one the listener hears an error.
                if("gdt".equals(requestSdk)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                    GdtAdManager.loadInteractionAd(slot, listener, InteractionWaterfallAd.this, extra, loadImmediately);
                } else if("ssp".equals(requestSdk)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));
                    BaiduAdHelper.loadInteractionAd(slot, listener, InteractionWaterfallAd.this, extra, loadImmediately);
                } else if("tt".equals(requestSdk)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("tt"));
                    if(slot.getSlotType() == 1) {
                        TtUnionAdLoader.loadInteractionVideoAd(slot, listener, InteractionWaterfallAd.this, extra, loadImmediately);
                        // The return keeps the video load from being followed by the plain
                        // interstitial load below.
                        return;
                    }
                    TtUnionAdLoader.loadInteractionAd(slot, listener, InteractionWaterfallAd.this, extra, loadImmediately);
                } else if("ks".equals(requestSdk)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                    KsAdManager.loadInteractionAd(slot, listener, InteractionWaterfallAd.this, extra, loadImmediately);
                } else if(!isExhausted()) {
                    loadNext(extra);
                } else {
                    listener.onError(-1, "no interstitial network for " + requestSdk);
                }
            }
        });
    }

}
