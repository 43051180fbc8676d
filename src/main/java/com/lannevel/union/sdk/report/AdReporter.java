package com.lannevel.union.sdk.report;

import android.net.Uri;
import android.util.Log;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.fullscreen.AdInfo;
import com.qq.e.ads.rewardvideo.RewardVideoAD;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Reports the mediation's events to the ad server (POST {AdTool base url}/union/report, one form
 * per event: the event name, then the slot or ad info fields), one after another on a worker
 * thread. The networks' adapters call the same events by several names; each group below is one
 * event. Without AdTool (not started yet) an event is only logged.
 */
public final class AdReporter {
    private static final ExecutorService SENDER = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "union-report");
        thread.setDaemon(true);
        return thread;
    });
    /** The ad info of the last ad shown per slot. */
    private static final Map<Long, AdInfo> LAST_SHOWN = new ConcurrentHashMap<>();

    private AdReporter() {
    }

    /** The ad info of the last ad shown on the slot, null when none was. */
    public static AdInfo lastShown(long slotId) {
        return LAST_SHOWN.get(slotId);
    }

    /** Sends event with the name/value pairs (null values left out). */
    static void send(String event, Object... pairs) {
        final Uri.Builder form = new Uri.Builder().appendQueryParameter("event", event);
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            if (pairs[i + 1] instanceof AdInfo) {
                for (Map.Entry<String, String> field : ((AdInfo) pairs[i + 1]).fields().entrySet()) {
                    form.appendQueryParameter(field.getKey(), field.getValue());
                }
            } else if (pairs[i + 1] instanceof UnionAdSlot) {
                UnionAdSlot slot = (UnionAdSlot) pairs[i + 1];
                form.appendQueryParameter("slot_id", String.valueOf(slot.getSlotId()));
                if (slot.getUnitId() != null) {
                    form.appendQueryParameter("unit_id", slot.getUnitId());
                }
            } else if (pairs[i + 1] != null) {
                form.appendQueryParameter((String) pairs[i], String.valueOf(pairs[i + 1]));
            }
        }
        final String body = form.build().getEncodedQuery();
        final AdTool tool = AdTool.getAdTool();
        Log.d("UAD_REPORT", body);
        if (tool == null) {
            return;
        }
        SENDER.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(tool.getBaseUrl() + "/union/report").openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.getBytes(StandardCharsets.UTF_8));
                    }
                    connection.getResponseCode();
                } catch (Exception e) {
                    Log.w("UAD_REPORT", "not sent: " + e);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }

    // A network's SDK started (code 1) or failed (0, or the network's code) with msg.

    public static void reportInit(String source, int code, String msg) {
        send("init", "source", source, "code", code, "msg", msg);
    }

    public static void reportSdkInit(String source, int code, String msg) {
        reportInit(source, code, msg);
    }

    public static void reportInitResult(String source, int code, String msg) {
        reportInit(source, code, msg);
    }

    public static void report(String source, int code, String msg) {
        reportInit(source, code, msg);
    }

    /** A backup list's entry (sdk key) is tried, the attempt-th time for this load. */
    public static void report(UnionAdSlot slot, String sdkKey, int attempt) {
        send("attempt", "slot", slot, "key", sdkKey, "attempt", attempt);
    }

    // A network is asked for an ad (preload: to be cached).

    public static void reportRequestStart(UnionAdSlot slot, String source, boolean preload) {
        send("request", "slot", slot, "source", source, "preload", preload);
    }

    public static void reportRequestStart(UnionAdSlot slot, String source) {
        reportRequestStart(slot, source, false);
    }

    public static void reportRequest(UnionAdSlot slot, String source) {
        reportRequestStart(slot, source, false);
    }

    public static void reportAdStart(UnionAdSlot slot, String source) {
        reportRequestStart(slot, source, false);
    }

    public static void reportStart(UnionAdSlot slot, String source) {
        reportRequestStart(slot, source, false);
    }

    public static void reportRequest(UnionAdSlot slot, String source, boolean preload) {
        reportRequestStart(slot, source, preload);
    }

    public static void reportLoadRequest(UnionAdSlot slot, String source, boolean preload) {
        reportRequestStart(slot, source, preload);
    }

    public static void reportVideoRequest(UnionAdSlot slot, String source, boolean preload) {
        reportRequestStart(slot, source, preload);
    }

    public static void reportAdRequest(UnionAdSlot slot, String source, boolean preload) {
        reportRequestStart(slot, source, preload);
    }

    public static void reportLoadStart(UnionAdSlot slot, String source, boolean preload) {
        reportRequestStart(slot, source, preload);
    }

    // A load failed: the mediation's code (60001 no slot, 60006 SDK not started, 60007 network
    // error, 60008 no ad) and the network's message.

    public static void reportLoadError(long slotId, String source, int code, String msg) {
        send("load_error", "slot_id", slotId, "source", source, "code", code, "msg", msg);
    }

    public static void reportLoadError(UnionAdSlot slot, String source, int code, String msg) {
        reportLoadError(slot == null ? 0 : slot.getSlotId(), source, code, msg);
    }

    public static void reportAdError(long slotId, String source, int code, String msg) {
        reportLoadError(slotId, source, code, msg);
    }

    public static void reportAdError(UnionAdSlot slot, String source, int code, String msg) {
        reportLoadError(slot, source, code, msg);
    }

    public static void reportLoadFail(UnionAdSlot slot, String source, int code, String msg) {
        reportLoadError(slot, source, code, msg);
    }

    public static void reportRenderError(UnionAdSlot slot, String source, int code, String msg) {
        reportLoadError(slot, source, code, msg);
    }

    // An ad came back.

    public static void reportLoadSuccess(AdInfo info) {
        send("loaded", "info", info);
    }

    public static void reportAdLoaded(AdInfo info) {
        reportLoadSuccess(info);
    }

    public static void reportLoad(AdInfo info) {
        reportLoadSuccess(info);
    }

    public static void reportLoaded(AdInfo info) {
        reportLoadSuccess(info);
    }

    // The ad is ready to show (not sent for preloads).

    public static void reportAdReady(AdInfo info) {
        send("ready", "info", info);
    }

    public static void reportAdPrepared(AdInfo info) {
        reportAdReady(info);
    }

    public static void reportFill(AdInfo info) {
        reportAdReady(info);
    }

    public static void reportCached(AdInfo info) {
        reportAdReady(info);
    }

    public static void reportAdCached(AdInfo info) {
        reportAdReady(info);
    }

    /** A preload brought an ad that is cached already. */
    public static void reportCacheHit(AdInfo info) {
        send("cache_hit", "info", info);
    }

    // The ad was shown (exposure).

    public static void reportShow(AdInfo info) {
        if (info != null) {
            LAST_SHOWN.put(info.getSlotId(), info);
        }
        send("show", "info", info);
    }

    public static void reportAdExposure(AdInfo info) {
        reportShow(info);
    }

    public static void reportAdShow(AdInfo info) {
        reportShow(info);
    }

    /** GDT's reward ad was shown. */
    public static void reportRewardShow(RewardVideoAD ad) {
        send("show", "source", "gdt", "ecpm", ad.getECPM());
    }

    /** An ad loaded on demand (not preloaded) was shown. */
    public static void reportNonPreloadShow(AdInfo info) {
        send("show_unpreloaded", "info", info);
    }

    // The ad could not be shown (no ad info: the network's source instead).

    public static void reportShowFail(AdInfo info, String source) {
        send("show_fail", "info", info, "source", info == null ? source : null);
    }

    public static void reportShowError(AdInfo info, String source) {
        reportShowFail(info, source);
    }

    public static void reportShow(AdInfo info, String source) {
        reportShowFail(info, source);
    }

    // Clicks.

    public static void reportClick(AdInfo info) {
        send("click", "info", info);
    }

    public static void reportAdClick(AdInfo info) {
        reportClick(info);
    }

    /** The first click on an app ad. */
    public static void reportFirstClick(AdInfo info) {
        send("first_click", "info", info);
    }

    public static void reportAdClickValid(AdInfo info) {
        reportFirstClick(info);
    }

    public static void reportLandingPage(AdInfo info) {
        reportFirstClick(info);
    }

    public static void reportAdClickExtra(AdInfo info) {
        reportFirstClick(info);
    }

    public static void reportDownloadStart(AdInfo info) {
        send("download_start", "info", info);
    }

    public static void reportDownloadFinish(AdInfo info) {
        send("download_finish", "info", info);
    }

    // The video played to its end.

    public static void reportVideoComplete(AdInfo info) {
        send("complete", "info", info);
    }

    public static void reportPlayComplete(AdInfo info) {
        reportVideoComplete(info);
    }

    public static void reportAdComplete(AdInfo info) {
        reportVideoComplete(info);
    }

    // The ad was closed.

    public static void reportClose(AdInfo info) {
        send("close", "info", info);
    }

    public static void reportAdClose(AdInfo info) {
        reportClose(info);
    }

    public static void reportAdDismiss(AdInfo info) {
        reportClose(info);
    }

    public static void reportDismiss(AdInfo info) {
        reportClose(info);
    }

    // How long the ad was on screen (ms).

    public static void reportPlayDuration(AdInfo info, long millis) {
        send("duration", "info", info, "ms", millis);
    }

    public static void reportAdCloseDuration(AdInfo info, long millis) {
        reportPlayDuration(info, millis);
    }

    public static void reportAdDuration(AdInfo info, long millis) {
        reportPlayDuration(info, millis);
    }

    public static void reportShowDuration(AdInfo info, long millis) {
        reportPlayDuration(info, millis);
    }

    public static void reportSkip(AdInfo info) {
        send("skip", "info", info);
    }

    public static void reportAdSkip(AdInfo info) {
        reportSkip(info);
    }

    public static void reportAdTimeOver(AdInfo info) {
        send("time_over", "info", info);
    }

    // The reward was earned.

    public static void reportReward(AdInfo info) {
        send("reward", "info", info);
    }

    public static void reportRewardVerify(AdInfo info) {
        reportReward(info);
    }

    public static void reportAdReward(AdInfo info) {
        reportReward(info);
    }

    // The app an ad advertised was installed.

    public static void reportInstall(AdInfo info) {
        send("install", "info", info);
    }

    public static void reportInstalled(AdInfo info) {
        reportInstall(info);
    }

    /** A cached ad's validity was checked. */
    public static void reportValidity(boolean valid, AdInfo info) {
        send("validity", "info", info, "valid", valid);
    }

    // A bidding notice went to a network (source; event: third_bidding_win or third_bidding_loss),
    // with the winner's ad info (its network: win_source) and the other ad.

    public static void reportBidding(String source, long slotId, AdInfo winner, Object other, String event) {
        AdInfo otherInfo = other instanceof UnionRewardVideoAd ? ((UnionRewardVideoAd) other).getAdInfo()
                : other instanceof UnionSplashAd ? ((UnionSplashAd) other).getAdInfo()
                : other instanceof UnionInteractionAd ? ((UnionInteractionAd) other).getAdInfo() : null;
        send(event, "info", winner, "source", source, "slot_id", slotId,
                "win_source", winner == null ? null : winner.getSource(),
                "other_source", otherInfo == null ? null : otherInfo.getSource(),
                "other_cpm", otherInfo == null ? null : otherInfo.getCpm());
    }

    public static void reportBiddingResult(String source, long slotId, AdInfo winner, Object other, String event) {
        reportBidding(source, slotId, winner, other, event);
    }

    // A bidding notice failed.

    public static void reportBiddingError(String source, long slotId, String event, String msg) {
        send("bidding_error", "source", source, "slot_id", slotId, "notice", event, "msg", msg);
    }

    public static void reportBiddingFailure(String source, long slotId, String event, String msg) {
        reportBiddingError(source, slotId, event, msg);
    }

    /** The best ad of a bidding slot's queues lost: it goes unshown. */
    public static void reportLossAd(long sid, UnionRewardVideoAd best) {
        send("queue_loss", "sid", sid, "info", best.getAdInfo());
    }
}
