/*
 * Serves full-screen video from a backup SDK list that the ADX configuration supplies for the
 * position id. loadNext and onError each pop the head of that list; loadNext also skips a key that
 * repeats the platform that just failed and swaps out keys that need a preload first.
 * loadFullScreen reports the attempt, then posts a dispatch from the key to a network loader on
 * the main thread, setting ids from configuration with the "fs" kind. Each loader is given this
 * adapter, so failures return here until the list is empty, which isExhausted reports.
 * fallbackToSdk is a separate path capped by the shared attempts counter.
 */
package com.lannevel.union.sdk.adapter;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adapter2.BaiduAdHelper;
import com.lannevel.union.sdk.adapter2.GdtAdManager;
import com.lannevel.union.sdk.adapter2.GenericAdLauncher;
import com.lannevel.union.sdk.adapter2.KsAdManager;
import com.lannevel.union.sdk.adapter2.SigmobAdapter;
import com.lannevel.union.sdk.adapter2.TtUnionAdLoader;
import com.lannevel.union.sdk.adapter2.VivoAdHelper;
import com.lannevel.union.sdk.report.AdReporter;

import java.util.List;

public class FullScreenVideoAdapter implements AdLoadCallback {
    private UnionAdSlot slot;
    private UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener;
    /**
     * Fetched once in the constructor; loadNext and onError remove entries from this same list
     * object.
     */
    private List<String> backupSdkList;
    private Handler mainHandler;
    /**
     * Counts loads issued through loadNext, onError and fallbackToSdk together, so the cap in
     * fallbackToSdk also counts earlier list-driven loads.
     */
    private int attempts = 0;

    public FullScreenVideoAdapter(UnionAdSlot slot, String positionId, UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener) {
        this.slot = slot;
        this.listener = listener;
        this.backupSdkList = AdTool.getAdTool().getAdxManager().getFullScreenBackupSdkList(positionId);
        this.mainHandler = new Handler(Looper.getMainLooper());

    }

    @Override
    public void loadNext(String reason) {
        // A null or empty list returns with no listener callback.
        if (slot == null || listener == null || backupSdkList == null || backupSdkList.size() == 0)
            return;
        Log.d("UAD_LOG", "config补余列表长度： " + backupSdkList.size());

        String nextSdk = backupSdkList.get(0);
        backupSdkList.remove(0);
        //本轮已经错误过一次，移除掉
        if ("__sdk__gdt".equalsIgnoreCase(nextSdk) && "gdt".equals(reason) && backupSdkList.size() > 0) {
            // Example: list [__sdk__gdt, __sdk__ks] with reason "gdt": gdt is popped and dropped,
            // ks is loaded, and the list ends empty. If gdt were the only entry, it would still be
            // loaded. The key test ignores case; the reason test does not.
            nextSdk = backupSdkList.get(0);
            backupSdkList.remove(0);
        } else if ("__sdk__tt".equalsIgnoreCase(nextSdk) && "tt".equals(reason) && backupSdkList.size() > 0) {
            nextSdk = backupSdkList.get(0);
            backupSdkList.remove(0);
        }
        // Incremented once per call, even when entries were skipped.
        attempts++;
        Log.d("UAD_LOG", "激励视频广告位 " + slot.getSlotId() + " 用 " + nextSdk + " 补余");
        slot.setAdCount(1);
        //ymb需要预请求一下
        if ("__sdk__smb".equalsIgnoreCase(nextSdk) || "__sdk__mvt".equalsIgnoreCase(nextSdk) || "__sdk__upy".equalsIgnoreCase(nextSdk) || "__sdk__ymb".equalsIgnoreCase(nextSdk)) {
            // The first preload-needing key is swapped for the next entry while the preload flag
            // is false. Example: [__sdk__ymb, __sdk__tt] calls preload, then loads tt. If nothing
            // follows, the same key is still loaded.
            if (!GenericAdLauncher.preloaded) {
                Log.d("UAD_LOG", "adx preloadAd ymb");
                GenericAdLauncher.preload();
                if (backupSdkList.size() > 0) {
                    nextSdk = backupSdkList.get(0);
                    backupSdkList.remove(0);
                }
            }
        }
        loadFullScreen(nextSdk, reason);
    }

    @Override
    public void onError(String msg) {
        // Plain pop of the next entry, with no skip of a repeated platform and no preload check.
        if (slot == null || listener == null || backupSdkList == null || backupSdkList.size() == 0)
            return;
        String nextSdk = backupSdkList.get(0);
        backupSdkList.remove(0);
        attempts++;
        Log.d("UAD_LOG", "激励视频广告位 " + slot.getSlotId() + " 用 " + nextSdk + " 补余");
        slot.setAdCount(1);
        loadFullScreen(nextSdk, msg);
    }

    @Override
    public void fallbackToSdk(String sdkKey, String tag) {
        if (slot == null || listener == null) return;
        // Increments before the check. From zero, two calls load and the third returns without
        // loading or reporting. After two list-driven loads, the very first call here already
        // returns.
        attempts++;
        if (attempts > 2) return;
        Log.d("UAD_LOG", "激励视频广告位 " + slot.getSlotId() + " 用 " + sdkKey + " 补余");
        slot.setAdCount(1);
        if ("__sdk__gdt".equals(sdkKey)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "gdt"));
            // Uses the two-argument unit-id lookup, not the "fs" variant used in loadFullScreen.
            GdtAdManager.loadFullScreenVideoAd(slot, listener, this, tag, false);
        } else {
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt"));
            TtUnionAdLoader.loadFullScreenVideoAd(slot, listener, this, tag, false);
        }
        // Reported after the load call with the updated count; loadFullScreen reports before
        // posting instead.
        AdReporter.report(slot, sdkKey, attempts);
    }

    @Override
    public boolean isExhausted() {
        // Also true when slot or listener is null, matching the cases where loadNext and onError
        // would return without loading.
        if (slot == null || listener == null || backupSdkList == null || backupSdkList.size() == 0)
            return true;
        return false;
    }

    @Override
    public void onRewardVideoCached(List<String> platformList, UnionRewardVideoAd rewardVideoAd) {
    }

    @Override
    public void release() {

    }

    private void loadFullScreen(String key, String msg) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        final String sdkKeyF = key;
        final String reason = msg;
        // Runs on the calling thread before the load is posted, with attempts already incremented
        // by the caller.
        AdReporter.report(slot, sdkKeyF, attempts);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The tt, gdt, ssp, ks and vv keys match in exact case only, while mvt, upy, ymb
                // and smb ignore case.
                if ("__sdk__tt".equals(sdkKeyF)) {
                    slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt", "fs"));
                    // No app id is set here; the slot keeps its previous one, as in the ssp and
                    // smb branches.
                    TtUnionAdLoader.loadFullScreenVideoAd(slot, listener, FullScreenVideoAdapter.this, reason, false);
                } else if ("__sdk__gdt".equals(sdkKeyF)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                    slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "gdt", "fs"));
                    GdtAdManager.loadFullScreenVideoAd(slot, listener, FullScreenVideoAdapter.this, reason, false);
                } else if ("__sdk__ssp".equals(sdkKeyF)) {
                    slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "ssp", "fs"));
                    BaiduAdHelper.loadFullScreenVideoAd(slot, listener, FullScreenVideoAdapter.this, reason, false);
                } else if ("__sdk__ks".equals(sdkKeyF)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                    slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "ks", "fs"));
                    KsAdManager.loadFullScreenVideoAd(slot, listener, FullScreenVideoAdapter.this, reason, false);
                } else if ("__sdk__vv".equals(sdkKeyF)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("vv"));
                    slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "vv", "fs"));
                    VivoAdHelper.loadFullScreenVideoAd(slot, listener, FullScreenVideoAdapter.this, reason, false);
                } else if ("__sdk__mvt".equalsIgnoreCase(sdkKeyF) || "__sdk__upy".equalsIgnoreCase(sdkKeyF) || "__sdk__ymb".equalsIgnoreCase(sdkKeyF)) {
                    // The key picks the platform name, e.g. "__SDK__UPY" gives "upy", and that
                    // name drives both the app id and the unit id lookup.
                    String platform = "";
                    if ("__sdk__mvt".equalsIgnoreCase(sdkKeyF)) {
                        platform = "mvt";
                    } else if ("__sdk__upy".equalsIgnoreCase(sdkKeyF)) {
                        platform = "upy";
                    } else if ("__sdk__ymb".equalsIgnoreCase(sdkKeyF)) {
                        platform = "ymb";
                    }
                    slot.setAppId(AdUnionTool.getAdTool().getAppId(platform));
                    slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), platform, "fs"));
                    GenericAdLauncher.loadFullScreenVideoAd(slot, platform, listener, FullScreenVideoAdapter.this, reason, false);
                } else if ("__sdk__smb".equalsIgnoreCase(sdkKeyF)) {
                    // smb matches in any case, the same as the case-insensitive preload check.
                    slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "smb", "fs"));
                    SigmobAdapter.loadFullScreenVideoAd(slot, listener, FullScreenVideoAdapter.this, reason, false);
                } else {
                    // unknown keys fall back to tt
                    slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt", "fs"));
                    TtUnionAdLoader.loadFullScreenVideoAd(slot, listener, FullScreenVideoAdapter.this, reason, false);
                }

            }
        });
    }
}
