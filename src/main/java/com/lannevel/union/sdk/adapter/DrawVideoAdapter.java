/*
 * Rotates draw-video loading through three networks in a fixed cycle chosen by the platform that
 * just failed: tt leads to gdt, gdt to ks, and ks or anything else to tt. Each loader is given
 * this adapter, so a failure can call loadNext again. attemptCount counts loadNext calls, and
 * exhausted is set on the second call. The load on that second call is still issued, so
 * isExhausted turns true after two hand-offs.
 */
package com.lannevel.union.sdk.adapter;

import android.util.Log;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adapter2.GdtAdManager;
import com.lannevel.union.sdk.adapter2.KsAdManager;
import com.lannevel.union.sdk.adapter2.TtUnionAdLoader;

import java.util.List;

public class DrawVideoAdapter implements AdLoadCallback {
    private UnionAdSlot slot;
    private UnionDrawVideoAd.UnionDrawVideoAdListener listener;
    private int attemptCount = 0;
    private boolean exhausted = false;

    public DrawVideoAdapter(UnionAdSlot slot, UnionDrawVideoAd.UnionDrawVideoAdListener listener) {
        this.slot = slot;
        this.listener = listener;
    }


    @Override
    public void loadNext(String platform) {
        attemptCount++;
        // First call: count 1, exhausted stays false. Second call: count 2, exhausted becomes
        // true, and the load still goes ahead below.
        if (attemptCount >= 2) {
            exhausted = true;
        }
        String sdkKey;
        // Case-insensitive matching; a null or unknown platform selects tt, the same as "ks".
        if ("tt".equalsIgnoreCase(platform)) {
            sdkKey = "__sdk__gdt";
        } else if ("gdt".equalsIgnoreCase(platform)) {
            sdkKey = "__sdk__ks";
        } else if ("ks".equalsIgnoreCase(platform)) {
            sdkKey = "__sdk__tt";
        } else {
            sdkKey = "__sdk__tt";
        }
        fallbackToSdk(sdkKey, platform);
    }

    @Override
    public void fallbackToSdk(String sdkKey, String msg) {
        if (slot == null || listener == null) return;
        Log.d("UAD_LOG", "draw广告位 " + slot.getSlotId() + " 用 " + sdkKey + " 补余");
        if ("__sdk__gdt".equals(sdkKey)) {
            // Only gdt needs an app id; the ks and tt branches set the unit id only.
            slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "gdt"));
            GdtAdManager.loadDrawVideoAd(slot, this, listener, msg, false);
        } else if ("__sdk__ks".equals(sdkKey)) {
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "ks"));
            KsAdManager.loadDrawVideoAd(slot, this, listener, msg, false);
        } else {
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt"));
            TtUnionAdLoader.loadDrawVideoAd(slot, this, listener, msg, false);
        }
    }

    @Override
    public void onError(String msg) {

    }

    @Override
    public void onRewardVideoCached(List<String> platformList, UnionRewardVideoAd rewardVideoAd) {

    }

    @Override
    public boolean isExhausted() {
        return exhausted;
    }

    @Override
    public void release() {

    }
}
