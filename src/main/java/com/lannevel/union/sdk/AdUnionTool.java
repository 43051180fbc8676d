package com.lannevel.union.sdk;

import android.app.Application;
import android.content.Context;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.ConfigBackListener;
import com.lannevel.adx.sdk.UnionCustomController;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.union.sdk.adapter.BannerSdkAdapter;
import com.lannevel.union.sdk.adapter.BannerWaterfallAdapter;
import com.lannevel.union.sdk.adapter.DrawVideoAdapter;
import com.lannevel.union.sdk.adapter.DrawWaterfallLoader;
import com.lannevel.union.sdk.adapter.FeedFallbackLoader;
import com.lannevel.union.sdk.adapter.FeedWaterfallAd;
import com.lannevel.union.sdk.adapter.FullScreenVideoAdapter;
import com.lannevel.union.sdk.adapter.InteractionWaterfallAd;
import com.lannevel.union.sdk.adapter.RewardVideoAdapter;
import com.lannevel.union.sdk.adapter.SplashFallbackLoader;
import com.lannevel.union.sdk.adapter.SplashWaterfallLoader;
import com.lannevel.union.sdk.adapter2.AdLoader;
import com.lannevel.union.sdk.adapter2.BaiduAdHelper;
import com.lannevel.union.sdk.adapter2.GdtAdManager;
import com.lannevel.union.sdk.adapter2.KsAdManager;
import com.lannevel.union.sdk.adapter2.OppoAdapter;
import com.lannevel.union.sdk.adapter2.PddRewardVideoManager;
import com.lannevel.union.sdk.adapter2.SigmobAdapter;
import com.lannevel.union.sdk.adapter2.TtUnionAdLoader;
import com.lannevel.union.sdk.adapter2.UroiStats;
import com.lannevel.union.sdk.adapter2.VivoAdHelper;
import com.lannevel.union.sdk.bidding.AdPreloadManager;
import com.lannevel.union.sdk.bidding.AdQueueCleaner;
import com.lannevel.union.sdk.bidding.BiddingAdSelector;
import com.lannevel.union.sdk.bidding.BiddingManager;
import com.lannevel.union.sdk.hook.AppInstallHook;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The ad mediation's entry point. init() starts the own ad SDK (which fetches the mediation config
 * from the ad server) and, once the config is back, each network the app has an id for, once.
 * The load methods fill a slot through its waterfall from the config, network after network,
 * until one has an ad; the listener hears the ad, or the error of the last network tried.
 * When the config has a bidding slot, bidding rounds keep its reward cache filled; at show time
 * the choose methods pick the best of the caches (and the ad loaded) and send the networks their
 * win and loss notices. The ad chosen shows through its own show (render for an interstitial).
 */
public final class AdUnionTool {
    private static AdUnionTool adTool;

    private final Context context;
    private final Map<String, String> appIds;

    private AdUnionTool(Context context, Map<String, String> appIds) {
        this.context = context;
        this.appIds = appIds;
    }

    /**
     * Starts the mediation; later calls in the same app do nothing. appIds: the app's id at each network, by the
     * network's code: tt, gdt, ks, ssp (Baidu), vv (vivo), op (OPPO), smb (Sigmob, "appId&amp;appKey"), pdd (the reward SDK, "appId&amp;key").
     * adxBaseUrl is the own ad server's address; channel goes to the ad server and to the U-ROI
     * statistics. The controller (may be null) hears when the config and TT are done; the listener
     * (may be null) hears once the config is back and the networks are started.
     */
    public static synchronized void init(Context context, String adxBaseUrl, String channel, Map<String, String> appIds,
                                         boolean debug, UnionCustomController controller,
                                         final ConfigBackListener listener) {
        final Application app = (Application) context.getApplicationContext();
        if (adTool != null && adTool.context == app) {
            return;
        }
        adTool = new AdUnionTool(app, new HashMap<>(appIds));
        UnionActivityUtils.getInstance().register(app);
        AppInstallHook.register(app);
        AdLoader.initSdk(app, adxBaseUrl, controller, null, null, debug, channel, null, false, success -> {
            adTool.startNetworks(app, channel, debug, controller);
            startBidding();
            if (listener != null) {
                listener.onConfigBack(success);
            }
        });
    }

    /** The started mediation, null before init. */
    public static AdUnionTool getAdTool() {
        return adTool;
    }

    public Context getContext() {
        return context;
    }

    /** The app's id at the network (its code), null when the app has none. */
    public String getAppId(String platform) {
        return appIds.get(platform);
    }

    private void startNetworks(Application app, String channel, boolean debug, UnionCustomController controller) {
        for (Map.Entry<String, String> id : appIds.entrySet()) {
            switch (id.getKey()) {
                case "tt":
                    TtUnionAdLoader.initSdk(app, id.getValue(), debug, controller);
                    break;
                case "gdt":
                    GdtAdManager.initGdtSdk(app, id.getValue(), true);
                    break;
                case "ks":
                    KsAdManager.initSdk(app, id.getValue(), debug);
                    break;
                case "ssp":
                    BaiduAdHelper.initSdk(app, id.getValue(), debug);
                    break;
                case "vv":
                    VivoAdHelper.initSdk(app, id.getValue(), debug);
                    break;
                case "op":
                    OppoAdapter.initSdk(app, id.getValue(), debug);
                    break;
                case "smb":
                    SigmobAdapter.initSdk(app, id.getValue(), debug);
                    break;
                case "pdd":
                    PddRewardVideoManager.initSdk(app, id.getValue(), debug);
                    break;
                default:
                    break;
            }
        }
        UroiStats.initUroi(app, debug, channel);
    }

    /**
     * A bidding round on the config's bidding slot, when it has one: a bidding load from each of
     * its bidding sources into the caches, and a random countdown; when it runs out before an ad
     * is shown, the best ad of the round is reported lost and a new round starts.
     */
    private static void startBidding() {
        AdSetting.Data.As.Brc brc = AdTool.getAdTool().getAdxManager().getBiddingRequestControl();
        if (brc == null) {
            return;
        }
        AdPreloadManager.getInstance().preloadBiddingAds(brc.getSid());
        BiddingManager.getInstance().startRandomCountDown(new BiddingManager.TimeoutCallback() {
            @Override
            public void onTimeout() {
                BiddingManager.getInstance().reportLossBidding();
                startBidding();
            }
        });
    }

    /**
     * At show time: the best of the slot's cached reward ads and the ad loaded for it (may be
     * null), which is taken out of the cache. The bidding countdown stops, the round's queue is
     * done with and a new round starts.
     */
    public UnionRewardVideoAd chooseRewardVideoAd(long slotId, UnionRewardVideoAd loaded) {
        BiddingManager.getInstance().pauseCountDown();
        UnionRewardVideoAd ad = BiddingAdSelector.selectRewardVideoAd(slotId, loaded);
        List<UnionRewardVideoAd> cached = AdPreloadManager.rewardCache.get(slotId);
        if (cached != null) {
            cached.remove(ad);
        }
        AdQueueCleaner.clearQueue(slotId);
        startBidding();
        return ad;
    }

    /** At show time: the best of the slot's cached interstitials, null when none is cached. */
    public UnionInteractionAd chooseInteractionAd(long slotId) {
        return BiddingAdSelector.selectInteractionAd(slotId);
    }

    /** At show time: the best of the slot's cached splash ads, null when none is cached. */
    public UnionSplashAd chooseSplashAd(long slotId) {
        return BiddingAdSelector.selectSplashAd(slotId, false);
    }

    private static List<AdSetting.Data.As.Wf.So> waterfall(UnionAdSlot slot) {
        return AdTool.getAdTool().getAdxManager().getWaterfall(slot.getSlotId());
    }

    /** The own ad server first; its backup list (or the config's) after. */
    public void loadRewardVideoAd(UnionAdSlot slot, UnionRewardVideoAd.UnionRewardVideoAdListener listener) {
        new RewardVideoAdapter(slot, String.valueOf(slot.getSlotId()), listener, false).load();
    }

    /** Through the config's backup sdk list of the slot. */
    public void loadFullScreenVideoAd(UnionAdSlot slot, UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener) {
        FullScreenVideoAdapter adapter = new FullScreenVideoAdapter(slot, String.valueOf(slot.getSlotId()), listener);
        if (adapter.isExhausted()) {
            listener.onError(-1, "no backup sdk list for slot " + slot.getSlotId());
        } else {
            adapter.loadNext("");
        }
    }

    /** Each network gets timeout (ms) to answer. Without a waterfall: TT. */
    public void loadSplashAd(UnionAdSlot slot, UnionSplashAd.UnionSplashAdListener listener, long timeout) {
        List<AdSetting.Data.As.Wf.So> list = waterfall(slot);
        if (list.isEmpty()) {
            new SplashFallbackLoader(slot, listener, timeout).loadNext("");
        } else {
            new SplashWaterfallLoader(slot, list, listener, false, timeout).loadNext("");
        }
    }

    /** Without a waterfall: TT. */
    public void loadFeedAd(UnionAdSlot slot, UnionFeedAd.UnionFeedAdListener listener) {
        List<AdSetting.Data.As.Wf.So> list = waterfall(slot);
        if (list.isEmpty()) {
            new FeedFallbackLoader(slot, listener).loadNext("");
        } else {
            new FeedWaterfallAd(slot, list, listener, false).loadNext("");
        }
    }

    /** Without a waterfall: TT. */
    public void loadBannerAd(UnionAdSlot slot, UnionBannerAd.UnionBannerAdListener listener) {
        List<AdSetting.Data.As.Wf.So> list = waterfall(slot);
        if (list.isEmpty()) {
            new BannerSdkAdapter(slot, listener).loadNext("");
        } else {
            new BannerWaterfallAdapter(slot, list, listener, false).loadNext("");
        }
    }

    public void loadInteractionAd(UnionAdSlot slot, UnionInteractionAd.UnionInteractionAdListener listener) {
        List<AdSetting.Data.As.Wf.So> list = waterfall(slot);
        if (list.isEmpty()) {
            listener.onError(-1, "no waterfall for slot " + slot.getSlotId());
        } else {
            new InteractionWaterfallAd(slot, list, listener, false).loadNext("");
        }
    }

    /** Without a waterfall: TT, then GDT. */
    public void loadDrawVideoAd(UnionAdSlot slot, UnionDrawVideoAd.UnionDrawVideoAdListener listener) {
        List<AdSetting.Data.As.Wf.So> list = waterfall(slot);
        if (list.isEmpty()) {
            new DrawVideoAdapter(slot, listener).loadNext("");
        } else {
            new DrawWaterfallLoader(slot, list, listener, false).loadNext("");
        }
    }
}
