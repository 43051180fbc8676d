/*
 * Walks an ordered list of waterfall sources one layer at a time. loadNext takes the head of the
 * list, copies its position, valid time and cpm into the shared slot, removes it, then posts a
 * load to the main thread. That load passes this adapter as its callback, so the loader can ask
 * for the next layer. The list shrinks with each call, and isExhausted turns true once it is
 * empty. fallbackToSdk is a separate path that takes unit ids from configuration instead of from
 * the list.
 */
package com.lannevel.union.sdk.adapter;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adapter2.GdtAdManager;
import com.lannevel.union.sdk.adapter2.TtUnionAdLoader;

import java.util.List;

public class BannerWaterfallAdapter implements AdLoadCallback {
    private UnionAdSlot slot;
    private UnionBannerAd.UnionBannerAdListener listener;
    /**
     * Stored by reference and consumed from the front, so removals act on the same list object the
     * constructor was given.
     */
    private List<AdSetting.Data.As.Wf.So> sources;
    /**
     * Bound to the main looper so loader calls run on the UI thread whichever thread calls
     * loadNext.
     */
    private Handler mainHandler;
    /**
     * Forwarded unchanged to every list-driven load; fallbackToSdk ignores it and always passes
     * true.
     */
    private boolean autoLoad;

    public BannerWaterfallAdapter(UnionAdSlot slot, List<AdSetting.Data.As.Wf.So> sources, UnionBannerAd.UnionBannerAdListener listener, boolean autoLoad) {
        this.slot = slot;
        this.listener = listener;
        this.sources = sources;
        this.autoLoad = autoLoad;
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void loadNext(String reason) {
        // A null or empty list returns silently with no listener callback, so callers should
        // consult isExhausted first.
        if (slot == null || listener == null || sources == null || sources.size() == 0) return;
        BLogger.d("UAD_LOG", "banner瀑布流串行请求列表长度： " + sources.size());
        String platformId = sources.get(0).getId();
        String positionId = sources.get(0).getSi();
        BLogger.d("UAD_LOG", "下一层banner广告位 " + positionId);
        slot.setAdCount(1);
        // The int position is turned into a string, e.g. pos 3 becomes "3".
        slot.setWf_sort(sources.get(0).getPos() + "");
        slot.setWf_switch("1");
        slot.setValid_time(sources.get(0).getVt());
        slot.setCpm(sources.get(0).getCpm());
        // Removed only after every field of the head has been read. With three sources, the third
        // call empties the list and isExhausted then returns true.
        sources.remove(0);
        loadBanner(platformId, positionId, reason);
    }


    @Override
    public void onError(String msg) {

    }

    @Override
    public void fallbackToSdk(String sdkKey, String tag) {
        if (slot == null || listener == null) return;
        BLogger.d("UAD_LOG", "banner广告位 " + slot.getSlotId() + " 用 " + sdkKey + " 补余");
        slot.setAdCount(1);
        if ("__sdk__gdt".equals(sdkKey)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "gdt"));
            GdtAdManager.loadBannerAd(slot, listener, null, "", true);
        } else {
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt"));
            TtUnionAdLoader.loadBannerAd(slot, listener, null, tag, true);
        }
    }

    @Override
    public boolean isExhausted() {
        // Also true when slot or listener is null, which matches the cases where loadNext would
        // return without loading.
        if (slot == null || listener == null || sources == null || sources.size() == 0)
            return true;
        return false;
    }

    @Override
    public void onRewardVideoCached(List<String> platformList, UnionRewardVideoAd rewardVideoAd) {
    }

    @Override
    public void release() {

    }

    private void loadBanner(final String platformId, final String si, final String reason) {
        // Recreated if it was cleared, since the post below needs a handler.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        // The platform id and si are captured as finals because run executes later. The slot's
        // other fields are read when run executes, not when the load is posted.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                slot.setUnitId(si);
                // Only an exact "gdt" goes to the gdt loader; any other id, null included, goes to
                // the tt loader.
                if ("gdt".equals(platformId)) {
                    GdtAdManager.loadBannerAd(slot, listener, BannerWaterfallAdapter.this, reason, autoLoad);
                } else {
                    TtUnionAdLoader.loadBannerAd(slot, listener, BannerWaterfallAdapter.this, reason, autoLoad);
                }
            }
        });
    }

}
