/*
 * Adapts a third-party reward-video SDK to the union ad layer. It initialises that SDK once, loads
 * ads into a RewardVideoAdWrapper, passes SDK events on to the wrapper's interaction listener and
 * to AdReporter, and settles bidding outcomes. initSdk must succeed before loadRewardVideo will
 * load anything, because sdkInitialized gates loading. On load a wrapper gets its AdInfo, built on
 * the wrapper's price holder. sendWinNotification writes a report price in hundredths onto that
 * holder, and sendLossNotification passes one to a rank tracker. The init flag, the last show time
 * and the install-listener map are static, so every ad loaded here shares them.
 */
package com.lannevel.union.sdk.adapter2;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.adx.sdk.tracker.report.util.DeviceUtil;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.bidding.AdCacheChecker;
import com.lannevel.union.sdk.bidding.AdPreloadManager;
import com.lannevel.union.sdk.bidding.BiddingReportUtil;
import com.lannevel.union.sdk.fullscreen.AdInfo;
import com.lannevel.union.sdk.fullscreen.RewardVideoAdWrapper;
import com.lannevel.union.sdk.adapter.AdLoadCallback;
import com.lannevel.union.sdk.hook.RewardShowHook;
import com.lannevel.union.sdk.report.AdErrorReporter;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.utils.SoftKeyboardUtil;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.valdanor.amiibo.CloseType;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public class PddRewardVideoManager {

    /**
     * Set to true only after the SDK init call returns without throwing, and nothing shown resets
     * it. So initSdk calls the SDK init at most once per process, and loadRewardVideo refuses to
     * load while the flag is false.
     */
    private static boolean sdkInitialized = false;
    /**
     * Created lazily by addSspListener and keyed by SSP name. Because it is a WeakHashMap, an
     * entry may disappear once its name string is no longer referenced anywhere else.
     */
    private static WeakHashMap<String, AdInfo> sspInstallListeners;
    /**
     * Milliseconds stamped by every ad's no-argument ᯐ override and read by every CloseType
     * override. If two ads overlap, a close measures from whichever show stamped it last.
     */
    private static long lastShowTime;

    /**
     * 竞价胜出时设置上报价格并上报
     */
    public static void sendWinNotification(long slotId, Object self, Object winner) {
        try {
            // Both arguments must be UnionRewardVideoAd instances, which also rules out null, and
            // self must carry an AdInfo. Otherwise the method does nothing and reports nothing.
            if (self instanceof UnionRewardVideoAd && winner instanceof UnionRewardVideoAd && self != null && ((UnionRewardVideoAd)self).getAdInfo() != null) {
                BLogger.d("UAD_BIDDING_LOG", "pdd sendWinNotification ecpm=" + ((UnionRewardVideoAd)self).getAdInfo().getEcpm(), true);
                double reportPrice;
                if (winner != null) {
                    // The lowest cpm is looked up for the winner's slot, but it is only used when
                    // the winner's cpm string is exactly "1".
                    int highPrice = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd)winner).getAdInfo().getSlotId());
                    // The chosen cpm string is parsed and scaled by 100. For example, cpm "3.5"
                    // gives 350.0, and cpm "1" with a lowest cpm of 5 gives 500.0. A non-numeric
                    // cpm throws NumberFormatException, which ends up in the catch below.
                    reportPrice = Double.parseDouble("1".equals(((UnionRewardVideoAd)winner).getAdInfo().getCpm()) ? highPrice + "" : ((UnionRewardVideoAd)winner).getAdInfo().getCpm()) * 100;

                    BiddingReportData reportData = BiddingReportUtil.getWinReportData("pdd", (UnionRewardVideoAd)self, (UnionRewardVideoAd)winner);
                    // When the report data carries a source, its cpm replaces the computed price.
                    // The winner's AdInfo also gets that cpm, back in unscaled units, and that
                    // bidding source.
                    if (!TextUtils.isEmpty(reportData.getSource())) {
                        // For example, a report cpm of 4.2 gives 420.0 here, and "4.2" is written
                        // back onto the winner's AdInfo.
                        reportPrice = reportData.getReportCpm() * 100;
                        ((UnionRewardVideoAd)winner).getAdInfo().setReportCpm(reportPrice / 100 + "");
                        ((UnionRewardVideoAd)winner).getAdInfo().setBiddingSource(reportData.getSource());
                    }
                } else {
                    reportPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100;
                }
                BLogger.d("UAD_BIDDING_LOG", "pdd 竞价成功，第二高 reportPrice=" + reportPrice, true);

                BLogger.d("UAD_BIDDING_LOG", "pdd sendWinNotification setPrice=" + ((UnionRewardVideoAd)self).getAdInfo().getEcpm(), true);
                ((RewardVideoAdWrapper)self).getPriceHolder().setPrice((int)reportPrice);

                AdReporter.reportBiddingResult("pdd", slotId, ((UnionRewardVideoAd)self).getAdInfo(), winner, "third_bidding_win");
            }
        } catch (Exception e) {
            // Any failure above, including parse errors and bad casts, becomes a bidding-error
            // report carrying the exception message. Nothing is rethrown.
            AdReporter.reportBiddingError("pdd", slotId, "third_bidding_win", e.getLocalizedMessage());
        }
    }

    /**
     * 竞价失败时通知胜出方价格并上报
     */
    public static void sendLossNotification(long slotId, Object self, Object winner, int adxWinnerEcpm) {
        try {
            // Runs if either argument is a UnionRewardVideoAd. The price comes from self's AdInfo,
            // and the loss is delivered to winner's rank tracker.
            if (self instanceof UnionRewardVideoAd || winner instanceof UnionRewardVideoAd) {
                String winBidder = "other";
                if (self != null && ((UnionRewardVideoAd)self).getAdInfo() != null) {
                    int winnerPrice = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd)self).getAdInfo().getSlotId());
                    // Applies the same "1" rule as the win path, but uses the lowest cpm of self's
                    // slot. For example, cpm "2" gives 200.0.
                    double reportPrice = Double.parseDouble("1".equals(((UnionRewardVideoAd)self).getAdInfo().getCpm()) ? winnerPrice + "" : ((UnionRewardVideoAd)self).getAdInfo().getCpm()) * 100;
                    // Maps self's source to a bidder label: "gdt" becomes "ylh", "ks" becomes
                    // "kuai", and any other source stays "other".
                    if ("gdt".equals(((UnionRewardVideoAd)self).getAdInfo().getSource())) {
                        winBidder = "ylh";
                    } else if ("ks".equals(((UnionRewardVideoAd)self).getAdInfo().getSource())) {
                        winBidder = "kuai";
                    }
                    BLogger.d("UAD_BIDDING_LOG", "oppo sendLossNotification reportPrice=" + reportPrice + " win_bidder=" + winBidder, true);

                    BiddingReportData reportData = BiddingReportUtil.getLossReportData("pdd", (UnionRewardVideoAd)self, (UnionRewardVideoAd)winner);
                    // A non-empty report source overrides both the price and the label. If that
                    // source is neither "gdt" nor "ks", the label derived from self's source is
                    // kept.
                    if (!TextUtils.isEmpty(reportData.getSource())) {
                        reportPrice = reportData.getReportCpm() * 100;
                        if ("gdt".equals(reportData.getSource())) {
                            winBidder = "ylh";
                        } else if ("ks".equals(reportData.getSource())) {
                            winBidder = "kuai";
                        }
                        ((UnionRewardVideoAd)winner).getAdInfo().setReportCpm(reportPrice / 100 + "");
                        ((UnionRewardVideoAd)winner).getAdInfo().setBiddingSource(reportData.getSource());
                        BLogger.e("UAD_BIDDING_LOG", "oppo sendLossNotification reportPrice2=" + reportPrice + " win_bidder2=" + winBidder, true);
                    }
                    ((RewardVideoAdWrapper)winner).getRankTracker().notifyRankLoss(1, winBidder, (int)reportPrice);
                    AdReporter.reportBiddingResult("pdd", slotId, ((UnionRewardVideoAd)self).getAdInfo(), winner, "third_bidding_loss");
                } else {
                    // Handles only a null self. A non-null self without an AdInfo falls through
                    // and nothing happens. The slot's average cpm is scaled by 100 below, so 2.5
                    // becomes 250, and the bidder is reported as "other".
                    if (self == null && winner != null) {
                        double reportPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                        BLogger.d("UAD_BIDDING_LOG", "oppo sendLossNotification avgCpm=" + reportPrice + " win_bidder=onLine", true);
                        ((RewardVideoAdWrapper)winner).getRankTracker().notifyRankLoss(1, "other", (int)(reportPrice * 100));
                        AdReporter.reportBiddingResult("pdd", slotId, null, winner, "third_bidding_loss");
                    }
                }
            }
        } catch (Exception e) {
            // Errors are logged and reported as a bidding loss error, not rethrown.
            BLogger.e("UAD_BIDDING_LOG", "sendLossNotification error=" + e.getMessage());
            AdReporter.reportBiddingError("pdd", slotId, "third_bidding_loss", e.getLocalizedMessage());
        }
    }

    /**
     * 初始化 pdd SDK
     * @param context Application context.
     * @param appKey 格式为 appId&amp;key
     */
    public static void initSdk(Context context, String appKey, boolean debug) {
        // A blank key, or an SDK that is already initialised, returns at once without logging or
        // reporting.
        if (!TextUtils.isEmpty(appKey) && !sdkInitialized) {
            try {
                // "abc&xyz" splits into two parts and proceeds. "&xyz" gives an empty appId and
                // takes the failure branch. "a&b&c" has three parts and is skipped without a log
                // or a report.
                String[] appKeyArray = appKey.split("&");
                if (appKeyArray != null && appKeyArray.length == 2) {
                    String appId = appKeyArray[0];
                    String ak = appKeyArray[1];

                    String errMsg = "";
                    if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(ak)) {
                        // The context is cast to Application. Any other context throws
                        // ClassCastException, which is caught below and reported as a failed init.
                        // The flag stays false, so a later call tries again.
                        com.valdanor.amiibo.AmiiboSdk.init((Application)context, appId, ak, debug);
                        sdkInitialized = true;
                        errMsg = "拼多多广告SDK初始化成功";
                    } else {
                        errMsg = "拼多多广告SDK初始化失败, appKey不能为空";
                    }
                    BLogger.d("UAD_LOG", errMsg, true);
                    // Reports 1 for success and 0 for failure, with an empty message in both
                    // cases.
                    AdReporter.reportInit("pdd", sdkInitialized ? 1 : 0, "");
                }
            } catch (Exception e) {
                // getMessage can be null, so an empty string is reported instead.
                AdReporter.reportInit("pdd", 0, e.getMessage() != null ? e.getMessage() : "");
                BLogger.e("UAD_LOG", "拼多多SDK初始化失败", true);
                e.printStackTrace();
            }
        }
    }

    /**
     * 加载广告
     */
    public static void loadRewardVideo(
            final UnionAdSlot slot,
            final UnionRewardVideoAd.UnionRewardVideoAdListener listener,
            final AdLoadCallback callback,
            final String sceneName,
            final boolean isBidding) {

        // A null slot or an uninitialised SDK fails with code 60001, reporting slot id 0 when the
        // slot is null. Only the listener is told here, never the callback.
        if (slot == null || !sdkInitialized) {
            if (listener != null) {
                listener.onError(60001, "请求PDD激励视频广告错误");
            }
            AdReporter.reportLoadError(slot == null ? 0 : slot.getSlotId(), "pdd", 60001, "");
            Log.e("UAD_LOG", "请求PDD激励视频广告错误 60001");
            return;
        }
        slot.setAdCount(1);
        BLogger.d("UAD_LOG", "请求PDD激励视频广告 unitId=" + slot.getUnitId(), !isBidding);
        // In bidding mode, a unit that is already cached short-circuits to callback success. No
        // load start is reported and listener.onLoad is not called.
        if (isBidding && AdCacheChecker.isAdCached(slot.getUnitId())) {
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }
        AdReporter.reportLoadStart(slot, "pdd", isBidding);

        // The wrapper's AdInfo stays null until one of the load callbacks below sets it. The event
        // handlers check for that before use.
        final RewardVideoAdWrapper wrapper = new RewardVideoAdWrapper(null, "pdd");

        // Without a current activity only the callback hears of the failure, and only if it is not
        // finished. The listener is not notified, although the load start has already been
        // reported.
        if (UnionActivityUtils.getInstance().getCurrentActivity() == null) {
            if (callback != null && !callback.isFinished()) {
                callback.onFail("pdd");
            }
            return;
        }

        // Uses the unit id and the current activity's screen width and height. The final argument
        // 1 is passed as is.
        com.valdanor.amiibo.ShakeConfig shakeConfig = new com.valdanor.amiibo.ShakeConfig(slot.getUnitId(), DeviceUtil.getScreenWidth(UnionActivityUtils.getInstance().getCurrentActivity()), DeviceUtil.getScreenHeight(UnionActivityUtils.getInstance().getCurrentActivity()), 1);

        // Each override reads wrapper.getAdInteractionListener() afresh and null-checks it.
        // Through the captured wrapper, the overrides see whichever AdInfo the load callback set.
        com.valdanor.amiibo.rewardvideo.u2095_2 pddListener = new com.valdanor.amiibo.rewardvideo.u2095_2() {

            private boolean clicked;

            @Override
            public void ᯐ() {
                // Stamps the shared lastShowTime, which the CloseType override uses to work out
                // play duration.
                lastShowTime = System.currentTimeMillis();
                if (wrapper.getAdInfo() != null)
                    wrapper.getAdInfo().setCacheTime(wrapper.getCacheTime());
                if (wrapper.getAdInteractionListener() != null) {
                    wrapper.getAdInteractionListener().onAdShow();
                }

                AdReporter.reportAdShow(wrapper.getAdInfo());

                // Started here and stopped at the end of the CloseType override.
                SoftKeyboardUtil.getInstance().startCheckKeyboardStatus();

                if (wrapper.getAdInfo() != null) {
                    RewardShowHook.onShow(wrapper.getAdInfo().getSspName());
                }
            }

            @Override
            public void ᯐ(CloseType closeType) {
                try {
                    if (wrapper.getAdInteractionListener() != null) {
                        wrapper.getAdInteractionListener().onAdClose();
                    }
                    AdReporter.reportAdClose(wrapper.getAdInfo());
                    // For example, an ad shown at 10,000 ms and closed at 40,000 ms reports
                    // 30,000.
                    AdReporter.reportPlayDuration(wrapper.getAdInfo(), System.currentTimeMillis() - lastShowTime);

                    BLogger.d("UAD_LOG", "preLoadWfVideoAd slotId=" + slot.getSlotId());
                    List<Long> reqPriorityIds = new ArrayList<>();

                    // For example, if the closed ad's slot 101 equals the highest slot id and its
                    // backup is 202, slot 202 is preloaded. With a backup of 0, slot 101 itself is
                    // preloaded.
                    long highSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
                    long onLineSlotId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
                    long otherSlotId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();

                    // 命中竞价/最高价/其他广告位且有备用广告位时，预加载备用广告位
                    long realReqSlotId = (highSlotId == wrapper.getAdInfo().getSlotId()
                            || onLineSlotId == wrapper.getAdInfo().getSlotId()
                            || otherSlotId == wrapper.getAdInfo().getSlotId())
                            && wrapper.getAdInfo().getBackupSlotId() > 0
                            ? wrapper.getAdInfo().getBackupSlotId()
                            : wrapper.getAdInfo().getSlotId();
                    reqPriorityIds.add(realReqSlotId);

                    // The list always holds exactly one slot id. The arguments 0 and true are
                    // passed as is.
                    AdPreloadManager.getInstance().preLoadWfVideoAd(0, reqPriorityIds, true);

                    SoftKeyboardUtil.getInstance().stopCheckKeyboardStatus();
                } catch (Exception e) {

                }
            }

            @Override
            public void ᆟ() {
                if (wrapper.getAdInteractionListener() != null) {
                    wrapper.getAdInteractionListener().onSkippedVideo();
                }
                AdReporter.reportAdSkip(wrapper.getAdInfo());
            }

            @Override
            public void ᴙ() {

            }

            @Override
            public void ₕ() {
                if (wrapper.getAdInteractionListener() != null) {
                    wrapper.getAdInteractionListener().onAdVideoBarClick();
                }
                AdReporter.reportAdClick(wrapper.getAdInfo());

                // clicked belongs to this listener instance, which is created once per load. So
                // the extra click report and the SSP registration happen at most once per loaded
                // ad, however many clicks follow, and only when the AdInfo asks for an SSP
                // listener.
                if (wrapper.getAdInfo() != null && wrapper.getAdInfo().needsSspListener() && !clicked) {
                    AdReporter.reportAdClickExtra(wrapper.getAdInfo());
                    addSspListener(wrapper.getAdInfo().getSspName(), wrapper.getAdInfo());
                    clicked = true;
                }
            }

            @Override
            public void ₵() {
                if (wrapper.getAdInteractionListener() != null) {
                    wrapper.getAdInteractionListener().onVideoComplete();
                }
                AdReporter.reportAdComplete(wrapper.getAdInfo());
            }

            @Override
            public void ք() {
                if (wrapper.getAdInteractionListener() != null) {
                    // Reward verification always reports true with the fixed amount 3000 and the
                    // name "coin".
                    wrapper.getAdInteractionListener().onRewardVerify(true, 3000, "coin");
                }
                AdReporter.reportAdReward(wrapper.getAdInfo());
            }
        };

        // The session is stored on the wrapper before loading starts. The argument 0 is passed as
        // is.
        com.valdanor.amiibo.rewardvideo.RewardVideoSession rewardVideoLoader = new com.valdanor.amiibo.rewardvideo.RewardVideoSession(shakeConfig, 0, pddListener);
        wrapper.setRewardVideoLoader(rewardVideoLoader);
        rewardVideoLoader.load(new com.valdanor.amiibo.rewardvideo.RewardVideoCallback() {
            @Override
            public void onComplete() {
                // The AdInfo is built only on success, on the wrapper's price holder, so prices
                // set later during bidding land on that same holder. Its cpm comes from the slot
                // configuration.
                AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), wrapper.getPriceHolder());
                adInfo.setSceneName(sceneName);
                adInfo.setAppInfo(slot.getAppInfo());
                adInfo.setWebInfo(slot.getWebInfo());
                adInfo.setCpm(slot.getCpm());

                adInfo.setWfSwitch(slot.getWf_switch());
                adInfo.setWfSort(slot.getWf_sort());
                adInfo.setValidTime(slot.getValid_time());
                adInfo.setLoadDuration(System.currentTimeMillis() - slot.getStartFetchTime());
                adInfo.setReqCount(slot.getReq_count());
                adInfo.setRetryCount(slot.getRty_cn());
                adInfo.setForce(slot.isIs_force());
                wrapper.setAdInfo(adInfo);
                AdReporter.reportAdLoaded(adInfo);
                // The load duration is measured from the slot's fetch start and then reset to 0,
                // so only the loaded report carries it.
                adInfo.setLoadDuration(0);

                if (!isBidding) {
                    AdReporter.reportAdCached(adInfo);
                }

                // The listener always gets the wrapper before the callback reports success.
                if (listener != null) {
                    listener.onLoad(wrapper);
                }
                BLogger.d("UAD_LOG", "请求PDD激励视频广告成功", !isBidding);
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onStateChanged(int socr) {
                // Same steps as onComplete, except the int is stored as the error code and also
                // becomes the cpm in hundredths. For example, 1234 gives "12.34".
                AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), wrapper.getPriceHolder());
                adInfo.setSceneName(sceneName);
                adInfo.setAppInfo(slot.getAppInfo());
                adInfo.setWebInfo(slot.getWebInfo());
                adInfo.setErrorCode(socr);
                try {
                    // String.format uses the default locale, which may print "12,34". The replace
                    // turns that into "12.34". If formatting fails, the cpm is left unset.
                    adInfo.setCpm(String.format("%.2f", socr / 100f).replace(",", "."));
                } catch (Exception e) {
                    Log.e("UAD_BIDDING_LOG", "setCpm error:" + e.getMessage());
                }

                adInfo.setWfSwitch(slot.getWf_switch());
                adInfo.setWfSort(slot.getWf_sort());
                adInfo.setValidTime(slot.getValid_time());
                adInfo.setLoadDuration(System.currentTimeMillis() - slot.getStartFetchTime());
                adInfo.setReqCount(slot.getReq_count());
                adInfo.setRetryCount(slot.getRty_cn());
                adInfo.setForce(slot.isIs_force());
                wrapper.setAdInfo(adInfo);
                AdReporter.reportAdLoaded(adInfo);
                adInfo.setLoadDuration(0);

                if (!isBidding) {
                    AdReporter.reportAdCached(adInfo);
                }

                if (listener != null) {
                    listener.onLoad(wrapper);
                }
                BLogger.d("UAD_LOG", "请求PDD bidding激励视频广告成功", !isBidding);
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(Exception e) {
                BLogger.e("UAD_LOG", "请求PDD激励视频广告失败 " + e.getMessage(), !isBidding);
                // Bidding failures go to AdErrorReporter and all others to AdReporter, both with
                // code 60007.
                if (isBidding) {
                    AdErrorReporter.reportLoadError(slot, "pdd", 60007, e.getMessage());
                } else {
                    AdReporter.reportLoadError(slot, "pdd", 60007, e.getMessage());
                }
                // Exactly one side hears of the error: the callback when it is present and not
                // finished, otherwise the listener, if it is set.
                if (callback != null && !callback.isFinished()) {
                    callback.onFail("pdd");
                } else {
                    if (listener != null) {
                        listener.onError(60007, e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * A null session is ignored.
     */
    public static void releaseAd(com.valdanor.amiibo.rewardvideo.RewardVideoSession rewardVideoLoader) {
        if (rewardVideoLoader != null) {
            rewardVideoLoader.release();
        }
    }

    /**
     * 添加 SSP 安装监听.
     */
    public static void addSspListener(String sspName, AdInfo adInfo) {
        // An empty name or a null AdInfo is ignored. Putting the same name again replaces the
        // earlier AdInfo.
        if (!TextUtils.isEmpty(sspName) && adInfo != null) {
            if (sspInstallListeners == null) {
                sspInstallListeners = new WeakHashMap<>();
            }
            Log.d("UAD_LOG", "添加进SSP安装监听队列 " + sspName);
            sspInstallListeners.put(sspName, adInfo);
        }
    }
}
