/*
 * Loads a banner from one alternate network once another has failed. loadNext maps the failed
 * platform name to the other key: "tt" gives "__sdk__gdt", anything else gives "__sdk__tt".
 * fallbackToSdk then fills the slot's ids from configuration and calls that network's loader with
 * a null callback, so the result never comes back here. isExhausted reports true once loadNext has
 * run.
 */
package com.lannevel.union.sdk.adapter;

import android.util.Log;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adapter2.GdtAdManager;
import com.lannevel.union.sdk.adapter2.TtUnionAdLoader;

import java.util.List;

public class BannerSdkAdapter implements AdLoadCallback {
    private UnionAdSlot slot;
    private UnionBannerAd.UnionBannerAdListener listener;
    /**
     * Only loadNext sets this, so calling fallbackToSdk directly leaves isExhausted false.
     */
    private boolean started;

    public BannerSdkAdapter(UnionAdSlot slot, UnionBannerAd.UnionBannerAdListener listener) {
        this.slot = slot;
        this.listener = listener;
    }

    @Override
    public void loadNext(String platform) {
        started = true;
        String sdkKey;
        // The literal is the receiver, so a null platform is safe here and selects tt. "TT"
        // matches in any case and selects gdt.
        if ("tt".equalsIgnoreCase(platform)) {
            sdkKey = "__sdk__gdt";
        } else {
            sdkKey = "__sdk__tt";
        }
        // The platform name becomes the style argument, which only the tt loader receives; the gdt
        // branch passes "" instead.
        fallbackToSdk(sdkKey, platform);
    }

    @Override
    public void fallbackToSdk(String sdkKey, String style) {
        // Returns without notifying the listener, so the caller gets no failure signal.
        if (slot == null || listener == null) return;
        Log.d("UAD_LOG", "banner广告位 " + slot.getSlotId() + " 用 " + sdkKey + " 补余");
        slot.setAdCount(1);
        if ("__sdk__gdt".equals(sdkKey)) {
            // Only the gdt branch sets an app id; the tt branch keeps whatever app id the slot
            // already holds.
            slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "gdt"));
            GdtAdManager.loadBannerAd(slot, listener, null, "", false);
        } else {
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt"));
            TtUnionAdLoader.loadBannerAd(slot, listener, null, style, false);
        }
    }

    @Override
    public boolean isExhausted() {
        return started;
    }

    @Override
    public void onRewardVideoCached(List<String> platformList, UnionRewardVideoAd rewardVideoAd) {

    }

    @Override
    public void release() {

    }

    @Override
    public void onError(String msg) {

    }

}
