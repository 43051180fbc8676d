package com.lannevel.adx.sdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lannevel.adx.sdk.ad.AdBidUtils;
import com.lannevel.adx.sdk.entity.AdItem;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.impl.DrawVideoAdImpl;
import com.lannevel.adx.sdk.impl.FeedAdImpl;
import com.lannevel.adx.sdk.impl.RewardVideoAdImpl;
import com.lannevel.adx.sdk.impl.SplashAdImpl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Asks the ad server for bids (POST {baseUrl}/adx/bid with the slot and the ad type) on a worker
 * thread and hands the ads built from them to the listener on the main thread. A failed request,
 * an answer that is not a bid list, a non-zero answer code or no usable bid reaches onError.
 * It also keeps the ad mediation's config (POST {baseUrl}/adx/config), fetched at initialize, and
 * answers from it: each slot's waterfall, unit ids, backup sdk list and cpm floor and average, and
 * the bidding settings.
 */
public final class AdxManager {
    /** The request failed or its answer could not be read. */
    public static final int ERROR_REQUEST = -1;
    /** The answer held no usable bid. */
    public static final int ERROR_NO_AD = -2;

    private final String baseUrl;
    private final ExecutorService executor = Executors.newCachedThreadPool(AdxManager::daemon);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Loaded reward ads by uuid, until their player page takes them. */
    private final Map<String, RewardVideoAdImpl> rewardAds = new ConcurrentHashMap<>();
    /** The mediation config (POST {baseUrl}/adx/config), null until it has come back. */
    private volatile AdSetting setting;

    AdxManager(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    private interface Answer {
        void onError(int code, String message);

        void onBids(List<AdItem.Bid> bids);
    }

    public void loadFeedAd(LiquidAdSlot slot, final LiquidFeedAd.FeedAdListener listener) {
        load(slot, "feed", "", new Answer() {
            @Override
            public void onError(int code, String message) {
                listener.onError(code, message);
            }

            @Override
            public void onBids(List<AdItem.Bid> bids) {
                List<LiquidFeedAd> ads = new ArrayList<>();
                for (AdItem.Bid bid : bids) {
                    ads.add(new FeedAdImpl(bid));
                }
                listener.onLoad(ads);
            }
        });
    }

    public void loadDrawVideoAd(LiquidAdSlot slot, final LiquidDrawVideoAd.DrawVideoAdListener listener) {
        load(slot, "draw", "", new Answer() {
            @Override
            public void onError(int code, String message) {
                listener.onError(code, message);
            }

            @Override
            public void onBids(List<AdItem.Bid> bids) {
                List<LiquidDrawVideoAd> ads = new ArrayList<>();
                for (AdItem.Bid bid : bids) {
                    ads.add(new DrawVideoAdImpl(bid));
                }
                listener.onLoad(ads);
            }
        });
    }

    /**
     * The first bid becomes the ad, kept by its uuid for the player page. disableCount goes to the
     * server with the request: the caller does not count this reward ad.
     */
    public void loadRewardVideoAd(LiquidAdSlot slot, final LiquidRewardVideoAd.RewardVideoAdListener listener,
                                  boolean disableCount) {
        load(slot, "reward", "&disable_count=" + disableCount, new Answer() {
            @Override
            public void onError(int code, String message) {
                listener.onError(code, message);
            }

            @Override
            public void onBids(List<AdItem.Bid> bids) {
                RewardVideoAdImpl ad = new RewardVideoAdImpl();
                ad.bid = bids.get(0);
                ad.backupList = ad.bid.getBackupList();
                if (ad.getUuid() != null) {
                    rewardAds.put(ad.getUuid(), ad);
                }
                listener.onLoad(ad);
            }
        });
    }

    public void loadSplashAd(LiquidAdSlot slot, final LiquidSplashAd.SplashAdListener listener) {
        load(slot, "splash", "", new Answer() {
            @Override
            public void onError(int code, String message) {
                listener.onError(code, message);
            }

            @Override
            public void onBids(List<AdItem.Bid> bids) {
                listener.onLoad(new SplashAdImpl(bids.get(0)));
            }
        });
    }

    /** Hands out the loaded reward ad with this uuid once; null when there is none. */
    public RewardVideoAdImpl takeRewardVideoAd(String uuid) {
        return uuid == null ? null : rewardAds.remove(uuid);
    }

    private void load(final LiquidAdSlot slot, final String adType, final String extra, final Answer answer) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                int code = ERROR_REQUEST;
                String message;
                final List<AdItem.Bid> usable = new ArrayList<>();
                try {
                    AdItem item = AdItem.parse(post(baseUrl + "/adx/bid",
                            "slot_id=" + slot.getSlotId() + "&ad_type=" + adType + extra + slot.params()));
                    code = item.getCode();
                    message = item.getMsg();
                    for (AdItem.Bid bid : item.getBids()) {
                        // A bid without creative still counts when it names another source (payload).
                        if (AdBidUtils.isValid(bid) || AdBidUtils.isReady(bid)) {
                            usable.add(bid);
                        }
                    }
                    if (code == 0 && usable.isEmpty()) {
                        code = ERROR_NO_AD;
                        message = "no ad for slot " + slot.getSlotId();
                    }
                } catch (Exception e) {
                    message = String.valueOf(e);
                }
                final int errorCode = code;
                final String errorMessage = message;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (errorCode == 0) {
                            answer.onBids(usable);
                        } else {
                            answer.onError(errorCode, errorMessage);
                        }
                    }
                });
            }
        });
    }

    /** Fetches the mediation config on a worker thread; the listener hears on the main thread. */
    void loadConfig(final String channel, final String deviceId, final ConfigBackListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                try {
                    AdSetting answer = AdSetting.parse(post(baseUrl + "/adx/config",
                            "channel=" + (channel == null ? "" : channel) + "&device_id=" + (deviceId == null ? "" : deviceId)));
                    if (answer.getCode() == 0) {
                        setting = answer;
                        success = true;
                    }
                } catch (Exception e) {
                    Log.w("AdxManager", "config: " + e);
                }
                final boolean back = success;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onConfigBack(back);
                    }
                });
            }
        });
    }

    private AdSetting.Data.As as() {
        return setting == null ? null : setting.getData().getAs();
    }

    private AdSetting.Data.As.Wf waterfallOf(long slotId) {
        if (as() != null) {
            for (AdSetting.Data.As.Wf wf : as().getWf()) {
                if (wf.getSid() == slotId) {
                    return wf;
                }
            }
        }
        return null;
    }

    /** A copy of the slot's waterfall sources, head first; empty without config for the slot. */
    public List<AdSetting.Data.As.Wf.So> getWaterfall(long slotId) {
        AdSetting.Data.As.Wf wf = waterfallOf(slotId);
        return wf == null ? new ArrayList<AdSetting.Data.As.Wf.So>() : new ArrayList<>(wf.getSo());
    }

    /** The slot's bidding sources; empty without config for the slot. */
    public List<AdSetting.Data.As.Wf.Bso> getBiddingSources(long slotId) {
        AdSetting.Data.As.Wf wf = waterfallOf(slotId);
        return wf == null ? new ArrayList<AdSetting.Data.As.Wf.Bso>() : wf.getBso();
    }

    /** The slot's unit id at the network, "" when the config names none. */
    public String getAdUnitId(long slotId, String platform) {
        AdSetting.Data.As.Wf wf = waterfallOf(slotId);
        String unitId = wf == null ? null : wf.getUi().get(platform);
        return unitId == null ? "" : unitId;
    }

    /** The unit id for an ad type of the slot ("fs": full-screen video), looked up as platform_type. */
    public String getAdUnitId(long slotId, String platform, String type) {
        return getAdUnitId(slotId, platform + "_" + type);
    }

    /** A copy of the backup sdk keys of the slot (its id as text); null without config for it. */
    public List<String> getFullScreenBackupSdkList(String positionId) {
        AdSetting.Data.As.Wf wf;
        try {
            wf = waterfallOf(Long.parseLong(positionId));
        } catch (NumberFormatException e) {
            return null;
        }
        return wf == null ? null : new ArrayList<>(wf.getFsb());
    }

    public int getLowestCpm(long slotId) {
        AdSetting.Data.As.Wf wf = waterfallOf(slotId);
        return wf == null ? 0 : wf.getLcpm();
    }

    public double getAvgCpm(long slotId) {
        AdSetting.Data.As.Wf wf = waterfallOf(slotId);
        return wf == null ? 0 : wf.getAcpm();
    }

    public AdSetting.Data.As.Brc getBiddingRequestControl() {
        return as() == null ? null : as().getBrc();
    }

    /** The bidding report bands of one network, null when the config has none. */
    public AdSetting.Data.As.Bdr getBiddingDataReportSwitch(String type) {
        if (as() != null) {
            for (AdSetting.Data.As.Bdr bdr : as().getBdr()) {
                if (bdr.getType().equals(type)) {
                    return bdr;
                }
            }
        }
        return null;
    }

    /**
     * A random source of the bidding slot's waterfall other than the one given; the given source
     * itself when there is no other.
     */
    public AdSetting.Data.As.Wf.So chooseRandSource(String source) {
        List<AdSetting.Data.As.Wf.So> others = new ArrayList<>();
        for (AdSetting.Data.As.Wf.So so : getWaterfall(getBiddingSlotId())) {
            if (!so.getId().equals(source)) {
                others.add(so);
            }
        }
        if (others.isEmpty()) {
            return AdSetting.Data.As.Wf.So.of(source);
        }
        return others.get(new Random().nextInt(others.size()));
    }

    public long getBiddingSlotId() {
        return as() == null ? 0 : as().getBsid();
    }

    public long getHighestSlotId() {
        return as() == null ? 0 : as().getHsid();
    }

    public long getOtherAdSlotId() {
        return as() == null ? 0 : as().getOsid();
    }

    public boolean isForbidPerm() {
        return setting != null && setting.getData().isFp();
    }

    public boolean isUROIEnable() {
        return setting != null && setting.getData().isUe();
    }

    public String getUROIAppId() {
        return setting == null ? "" : setting.getData().getUai();
    }

    /** Worker threads that do not keep the app's process alive. */
    private static Thread daemon(Runnable task) {
        Thread thread = new Thread(task, "adx");
        thread.setDaemon(true);
        return thread;
    }

    private static String post(String url, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
                return body.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }
}
