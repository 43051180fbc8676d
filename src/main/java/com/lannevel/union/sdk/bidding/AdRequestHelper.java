/*
 * Routes an ad load to the network adapter named by a short source code, such as "gdt" or "ks".
 * The reward request at 332 always passes an empty tag on to loadRewardVideoAd. The full-screen
 * request has its own switch, which also passes an empty tag. Each adapter gets the caller's slot,
 * listener, callback and preload flag unchanged. Results come back only through the listener or
 * callback, since every method returns void.
 */
package com.lannevel.union.sdk.bidding;

import com.lannevel.adx.sdk.entity.AdTypeInfo;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adapter.AdLoadCallback;
import com.lannevel.union.sdk.adapter2.BaiduAdHelper;
import com.lannevel.union.sdk.adapter2.GdtAdManager;
import com.lannevel.union.sdk.adapter2.KsAdManager;
import com.lannevel.union.sdk.adapter2.OppoAdapter;
import com.lannevel.union.sdk.adapter2.PddRewardVideoManager;
import com.lannevel.union.sdk.adapter2.SigmobAdapter;
import com.lannevel.union.sdk.adapter2.TtUnionAdLoader;
import com.lannevel.union.sdk.adapter2.VivoAdHelper;

/**
 * Loads a bidding request's ad from the network it names (source), with the slot as set up for it;
 * the reward video loads of the reward waterfall (RewardVideoAdapter) go through here too.
 */
public class AdRequestHelper {
    /**
     * The overload is picked by the listener's type: a reward listener comes here and a
     * full-screen listener goes to the method at 367.
     */
    public static void requestAd(UnionAdSlot slot, AdTypeInfo info, UnionRewardVideoAd.UnionRewardVideoAdListener listener,
                                 AdLoadCallback callback, boolean preload) {
        // A bidding request has no earlier failed platform to record, so the tag is empty;
        // waterfall callers can pass their own tag through loadRewardVideoAd.
        loadRewardVideoAd(info.getSource(), slot, listener, callback, "", preload);
    }

    /** A reward video from the network source names (any other: TT), with the caller's tag. */
    public static void loadRewardVideoAd(String source, UnionAdSlot slot, UnionRewardVideoAd.UnionRewardVideoAdListener listener,
                                         AdLoadCallback callback, String tag, boolean preload) {
        // A null source throws NullPointerException, because a string switch calls hashCode on its
        // value.
        switch (source) {
            case "gdt":
                GdtAdManager.loadRewardVideoAd(slot, listener, callback, tag, preload);
                break;
            case "ks":
                KsAdManager.loadRewardVideoAd(slot, listener, callback, tag, preload);
                break;
            case "ssp":
                BaiduAdHelper.loadRewardVideoAd(slot, listener, callback, tag, preload);
                break;
            case "vv":
                VivoAdHelper.loadRewardVideoAd(slot, listener, callback, tag, preload);
                break;
            case "op":
                OppoAdapter.loadRewardVideoAd(slot, listener, callback, tag, preload);
                break;
            case "smb":
                SigmobAdapter.loadRewardVideoAd(slot, listener, callback, tag, preload);
                break;
            case "pdd":
                PddRewardVideoManager.loadRewardVideo(slot, listener, callback, tag, preload);
                break;
            // "tt" has no case of its own, so it lands here along with any unknown code; for
            // example, "mvt" would also be loaded by the TT loader.
            default:
                TtUnionAdLoader.loadRewardVideoAd3(slot, listener, callback, tag, preload);
        }
    }

    public static void requestAd(UnionAdSlot slot, AdTypeInfo info, UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener,
                                 AdLoadCallback callback, boolean preload) {
        // The full-screen switch has no "op" or "pdd" case, so a source of "op" falls through to
        // TtUnionAdLoader.loadFullScreenVideoAd.
        switch (info.getSource()) {
            case "gdt":
                GdtAdManager.loadFullScreenVideoAd(slot, listener, callback, "", preload);
                break;
            case "ks":
                KsAdManager.loadFullScreenVideoAd(slot, listener, callback, "", preload);
                break;
            case "ssp":
                BaiduAdHelper.loadFullScreenVideoAd(slot, listener, callback, "", preload);
                break;
            case "vv":
                VivoAdHelper.loadFullScreenVideoAd(slot, listener, callback, "", preload);
                break;
            case "smb":
                SigmobAdapter.loadFullScreenVideoAd(slot, listener, callback, "", preload);
                break;
            default:
                TtUnionAdLoader.loadFullScreenVideoAd(slot, listener, callback, "", preload);
        }
    }
}
