package com.lannevel.union.sdk.adapter;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adapter2.AdLoader;
import com.lannevel.union.sdk.bidding.AdRequestHelper;
import com.lannevel.union.sdk.report.AdReporter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reward video loader. load() asks the own ad server first (AdLoader); it delivers its own ad, or
 * hands back a backup sdk list or one network to try. The list (the server's, else the one
 * configured for the position, fetched at construction) is then worked through one entry per
 * call, like FullScreenVideoAdapter's; preload marks the network loads as preloads. A network's
 * ad takes the price of its entry in the slot's waterfall.
 */
public class RewardVideoAdapter implements AdLoadCallback {
    private static final List<String> NETWORKS = Arrays.asList("tt", "gdt", "ks", "ssp", "vv", "op", "smb", "pdd");

    private UnionAdSlot slot;
    private UnionRewardVideoAd.UnionRewardVideoAdListener listener;
    private List<String> backupSdkList;
    private boolean preload;
    private Handler mainHandler;
    private int attempts = 0;

    public RewardVideoAdapter(UnionAdSlot slot, String positionId, UnionRewardVideoAd.UnionRewardVideoAdListener listener, boolean preload) {
        this.slot = slot;
        this.listener = listener;
        this.preload = preload;
        // The list may be null. Every entry point treats null the same as empty.
        this.backupSdkList = AdTool.getAdTool().getAdxManager().getFullScreenBackupSdkList(positionId);
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    public void load() {
        AdLoader.loadRewardVideoAd2(slot, "adx", listener, this, slot.getCpm(), false);
    }

    /**
     * The head is always removed. If it names the platform given as reason and another entry
     * remains, that entry is used instead: [__sdk__gdt, __sdk__ks] with reason "gdt" loads
     * __sdk__ks.
     */
    @Override
    public void loadNext(String reason) {
        if (isExhausted()) {
            return;
        }
        String nextSdk = backupSdkList.remove(0);
        if (nextSdk.equalsIgnoreCase("__sdk__" + reason) && backupSdkList.size() > 0) {
            nextSdk = backupSdkList.remove(0);
        }
        attempts++;
        loadReward(nextSdk, reason);
    }

    @Override
    public void fallbackToSdk(String sdkKey, String extra) {
        if (slot == null || listener == null) return;
        attempts++;
        loadReward(sdkKey, extra);
    }

    @Override
    public boolean isExhausted() {
        return slot == null || listener == null || backupSdkList == null || backupSdkList.size() == 0;
    }

    /** The ad server's backup list takes the place of the configured one. */
    @Override
    public void onRewardVideoCached(List<String> platformList, UnionRewardVideoAd rewardVideoAd) {
        backupSdkList = new ArrayList<>(platformList);
        loadNext("adx");
    }

    @Override
    public void onError(String msg) {
    }

    @Override
    public void release() {
    }

    /** Reports the attempt, then loads on the main thread with the slot's unit id at the network. */
    private void loadReward(final String sdkKey, final String reason) {
        Log.d("UAD_LOG", "激励视频广告位 " + slot.getSlotId() + " 用 " + sdkKey + " 补余");
        slot.setAdCount(1);
        AdReporter.report(slot, sdkKey, attempts);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                String platform = sdkKey.toLowerCase().replace("__sdk__", "");
                if (!NETWORKS.contains(platform)) {
                    // unknown keys fall back to tt
                    platform = "tt";
                }
                slot.setAppId(AdUnionTool.getAdTool().getAppId(platform));
                slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), platform));
                // The price and valid time are the network's waterfall entry's for the slot.
                for (AdSetting.Data.As.Wf.So so : AdTool.getAdTool().getAdxManager().getWaterfall(slot.getSlotId())) {
                    if (so.getId().equals(platform)) {
                        slot.setWf_switch("1");
                        slot.setCpm(so.getCpm());
                        slot.setValid_time(so.getVt());
                        break;
                    }
                }
                AdRequestHelper.loadRewardVideoAd(platform, slot, listener, RewardVideoAdapter.this, reason, preload);
            }
        });
    }
}
