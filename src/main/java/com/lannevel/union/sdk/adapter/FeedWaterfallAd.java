/*
 * Loads a feed ad for one slot by trying an ordered list of network entries one request at a time.
 * loadNext takes the head entry, copies its sort position, valid time and cpm onto the shared
 * slot, removes it, and passes the network id to requestAd. requestAd then starts that network's
 * load on the main thread, with this object as the callback. fallbackToSdk instead loads directly
 * from an "__sdk__"-prefixed id and passes no callback to the loader. isExhausted reports when no
 * entry, slot or listener is left.
 */
package com.lannevel.union.sdk.adapter;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adapter2.BaiduAdHelper;
import com.lannevel.union.sdk.adapter2.GdtAdManager;
import com.lannevel.union.sdk.adapter2.KsAdManager;
import com.lannevel.union.sdk.adapter2.TtUnionAdLoader;

import java.util.List;

public class FeedWaterfallAd implements AdLoadCallback {

    private UnionAdSlot slot;
    private UnionFeedAd.UnionFeedAdListener listener;
    private boolean loadImmediately;

    /**
     * Stored by reference, not copied, and consumed from the front: each loadNext removes index 0,
     * so entries are tried in list order and the caller's list shrinks too.
     */
    private List<AdSetting.Data.As.Wf.So> waterfallList;
    /**
     * Bound to the main looper, so every network load started in requestAd runs on the UI thread.
     */
    private Handler handler;

    public FeedWaterfallAd(UnionAdSlot slot, List<AdSetting.Data.As.Wf.So> waterfallList, UnionFeedAd.UnionFeedAdListener listener, boolean loadImmediately) {
        this.slot = slot;
        this.listener = listener;
        this.waterfallList = waterfallList;
        this.loadImmediately = loadImmediately;
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void loadNext(String extra) {
        if(slot == null || listener == null) {
            return;
        }
        if(waterfallList == null || waterfallList.size() == 0) {
            return;
        }
        BLogger.d("UAD_LOG", "信息流瀑布流串行请求列表长度： " + waterfallList.size());
        // The head is read before it is removed; with entries [tt, ks], this call requests tt and
        // leaves [ks] for the next call.
        String requestSdk = waterfallList.get(0).getId();
        String unitId = waterfallList.get(0).getSi();
        BLogger.d("UAD_LOG", "瀑布流信息流广告位 " + slot.getSlotId() + " 用 " + requestSdk + " 补余");
        // Each waterfall step asks for a single ad; a pos of 3 is stored as the string "3".
        slot.setAdCount(1);
        slot.setWf_sort(waterfallList.get(0).getPos() + "");
        slot.setWf_switch("1");
        slot.setValid_time(waterfallList.get(0).getVt());
        slot.setCpm(waterfallList.get(0).getCpm());
        waterfallList.remove(0);
        requestAd(requestSdk, unitId, extra);
    }

    @Override
    public void fallbackToSdk(String sdk, String extra) {
        if(slot == null || listener == null) {
            return;
        }
        BLogger.d("UAD_LOG", "信息流广告位 " + slot.getSlotId() + " 用 "+sdk+" 补余");
        slot.setAdCount(1);
        // Fallback ids carry the "__sdk__" prefix, unlike waterfall ids, and the unit id comes
        // from the adx manager keyed by slot id and network rather than from a waterfall entry.
        if("__sdk__gdt".equals(sdk)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "gdt"));
            // Slot type 1 takes the plain feed loader; any other value takes the express one.
            if(slot.getSlotType() == 1) {
                GdtAdManager.loadFeedAd(slot, listener, null, "");
            } else {
                GdtAdManager.loadExpressFeedAd(slot, listener, null, "", true);
            }
        } else if("__sdk__ssp".equals(sdk)) {
            // The ssp branch sets no app id, so the slot keeps whatever app id it already had.
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "ssp"));
            BaiduAdHelper.loadFeedAd(slot, listener, null, extra, true);
        } else {
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt"));
            TtUnionAdLoader.loadFeedAd(slot, listener, null, extra, true);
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
        // A missing slot or listener counts as exhausted, so requestAd reports an error instead of
        // calling loadNext, which would return without doing anything.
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

    }

    private void requestAd(String requestSdk, String unitId, String extra) {
        // The constructor already sets the handler; this only rebuilds it if it is null.
        if(handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Runs after loadNext has already removed this entry, so isExhausted below checks
                // only the entries that remain.
                slot.setUnitId(unitId);
                // Only gdt, tt and ks are handled here, so ssp or any other id is skipped and the
                // next entry is tried; after the last one the listener hears an error.
                // gdt always uses the express feed on this path, whatever the slot type.
                if("gdt".equals(requestSdk)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                    GdtAdManager.loadExpressFeedAd(slot, listener, FeedWaterfallAd.this, extra, loadImmediately);
                } else if("tt".equals(requestSdk)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("tt"));
                    TtUnionAdLoader.loadFeedAd(slot, listener, FeedWaterfallAd.this, extra, loadImmediately);
                } else if("ks".equals(requestSdk)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                    KsAdManager.loadFeedAd(slot, listener, FeedWaterfallAd.this, extra, loadImmediately);
                } else if(!isExhausted()) {
                    loadNext(extra);
                } else {
                    listener.onError(-1, "no feed network for " + requestSdk);
                }
            }
        });
    }

}
