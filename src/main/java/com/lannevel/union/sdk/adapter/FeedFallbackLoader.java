/*
 * Makes exactly one fallback attempt for a feed ad slot. loadNext picks the second network from
 * the first one's name and hands it to fallbackToSdk. fallbackToSdk looks up the slot's unit id
 * for that network and starts the load with a null callback, so nothing continues from here. The
 * exhausted flag only ever turns true, so after a single loadNext the loader reports nothing left.
 * The release, error and reward methods do nothing.
 */
package com.lannevel.union.sdk.adapter;

import android.util.Log;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adapter2.BaiduAdHelper;
import com.lannevel.union.sdk.adapter2.GdtAdManager;
import com.lannevel.union.sdk.adapter2.TtUnionAdLoader;

import java.util.List;

/**
 * 信息流广告 - 固定优先级（无 waterfall 列表）
 * 首选平台为 tt 时用 GDT 补余，否则用 TT 补余
 */
public class FeedFallbackLoader implements AdLoadCallback {

    private UnionAdSlot adSlot;
    private UnionFeedAd.UnionFeedAdListener feedListener;
    /**
     * False until the first loadNext and never reset.
     */
    private boolean exhausted;

    public FeedFallbackLoader(UnionAdSlot adSlot, UnionFeedAd.UnionFeedAdListener feedListener) {
        this.adSlot = adSlot;
        this.feedListener = feedListener;
    }

    @Override
    public void loadNext(String firstPlatform) {
        // Set before loading, so isExhausted reports true even when fallbackToSdk returns early on a
        // null slot or listener.
        exhausted = true; // 不管成功失败，只尝试一次
        // The match ignores case, so "tt" or "TT" gives "__sdk__gdt". Any other value, null
        // included, gives "__sdk__tt".
        String secondPlatform = "tt".equalsIgnoreCase(firstPlatform)
                ? "__sdk__gdt" : "__sdk__tt";
        fallbackToSdk(secondPlatform, firstPlatform);
    }

    @Override
    public void fallbackToSdk(String platform, String previousPlatform) {
        if (adSlot == null || feedListener == null) return;

        Log.d("UAD_LOG", "信息流广告位 " + adSlot.getSlotId() + " 用 " + platform + " 补余");
        // Each attempt asks for one ad.
        adSlot.setAdCount(1);
        if ("__sdk__gdt".equals(platform)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "gdt"));
            // Slot type 1 uses loadFeedAd and any other type uses loadExpressFeedAd. Both calls
            // pass an empty string where the other branches pass previousPlatform.
            if(adSlot.getSlotType()==1){
                GdtAdManager.loadFeedAd(adSlot, feedListener, null, "");
            }else{
                GdtAdManager.loadExpressFeedAd(adSlot, feedListener, null, "",false);
            }
        } else if ("__sdk__ssp".equals(platform)) {
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "ssp"));
            BaiduAdHelper.loadFeedAd(adSlot, feedListener, null, previousPlatform, false);
        } else {
            // The default branch, so any unrecognised platform string loads through
            // TtUnionAdLoader.
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "tt"));
            TtUnionAdLoader.loadFeedAd(adSlot, feedListener, null, previousPlatform, false);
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
