/*
 * Loads, shows and tracks GDT SDK ads (banner, native and express feed, full-screen and plain
 * interstitial, rewarded video, splash and draw video) and sends bidding win and loss prices back
 * to the SDK. Each load method rejects a null slot, reports the request, builds an SDK object
 * around an anonymous listener and starts loading. On success the listener fills an AdInfo from
 * the slot, reports it and hands a wrapper to the caller's listener. On failure it either asks an
 * unfinished AdLoadCallback to try the next channel or passes the error to the listener. Static
 * state holds the SDK init flag, the last show time used for close durations, the banner view map
 * and a package-name map that first clicks fill and reportInstallEvent drains.
 */
package com.lannevel.union.sdk.adapter2;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.base.AdConstant;
import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.hook.AppInstallHook;
import com.lannevel.union.sdk.utils.SoftKeyboardUtil;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.lannevel.union.sdk.fullscreen.AdInfo;
import com.lannevel.union.sdk.fullscreen.DrawVideoAdWrapper;
import com.lannevel.union.sdk.fullscreen.FeedAdWrapper;
import com.lannevel.union.sdk.fullscreen.FullScreenVideoAdWrapper;
import com.lannevel.union.sdk.fullscreen.GdtBannerAdImpl;
import com.lannevel.union.sdk.fullscreen.GdtRewardVideoListener;
import com.lannevel.union.sdk.fullscreen.InteractionAdWrapper;
import com.lannevel.union.sdk.fullscreen.RewardVideoAdWrapper;
import com.lannevel.union.sdk.fullscreen.SplashAdWrapper;
import com.lannevel.union.sdk.adapter.AdLoadCallback;
import com.lannevel.union.sdk.bidding.AdCacheChecker;
import com.lannevel.union.sdk.bidding.AdPreloadManager;
import com.lannevel.union.sdk.bidding.BiddingReportUtil;
import com.lannevel.union.sdk.report.AdErrorReporter;
import com.lannevel.union.sdk.report.AdReporter;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADZoomOutListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Every member is static, so the class holds no per-instance state and all callers share the same
 * init flag, timestamps and maps.
 */
public class GdtAdManager {

    /**
     * Becomes true only after GDTAdSdk.init returns without throwing, and nothing here resets it,
     * so the SDK is initialized at most once per process.
     */
    private static boolean sdkInitialized = false;
    /**
     * Holds the loader from the most recent loadFeedAd or loadDrawVideoAd call; each call
     * overwrites it, so only the latest native loader stays referenced from this class.
     */
    private static NativeUnifiedAD nativeAd;
    /**
     * Keyed by unit id, so a new banner load for the same unit replaces the earlier view in the
     * map; nothing in this class removes entries.
     */
    public static HashMap<String, UnifiedBannerView> bannerViews = new HashMap<>();

    /**
     * Written when an interstitial, full-screen or rewarded ad opens and read on close to report
     * how long it was on screen, so the value belongs to whichever of these ads opened last.
     */
    private static long lastAdShowTime = 0;
    // 主线程handler
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Acts only when winner and loser are the same kind (rewarded, interaction or splash); any
     * other pairing returns without reporting. Only the rewarded branch computes a loss price; the
     * other two forward just the winner's ecpm. A result is reported only after a branch finishes,
     * and any exception, including a failed cast or number parse, is reported as a bidding error
     * instead.
     */
    public static void sendBiddingWinNotification(long slotId, Object winAd, Object loseAd) {
        AdInfo adInfo;
        try {
            if (winAd instanceof UnionRewardVideoAd && loseAd instanceof UnionRewardVideoAd) {
                if (winAd == null || ((UnionRewardVideoAd) winAd).getAdInfo() == null)
                    return;

                BLogger.d("UAD_BIDDING_LOG", "gdt sendWinNotification ecpm=" + ((UnionRewardVideoAd) winAd).getAdInfo().getEcpm(), true);
                // Prices handed to the SDK here are the cpm string scaled by 100.
                double winPrice = 0;
                if (loseAd != null) {
                    int cpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) loseAd).getAdInfo().getBidSlotId());
                    // A loser cpm of "1" is replaced by the lowest cpm for the loser's bid slot
                    // before scaling. Example: cpm "2.35" gives 235.0, while cpm "1" with a lowest
                    // cpm of 3 gives 300.0.
                    winPrice = Double.parseDouble("1".equals(((UnionRewardVideoAd) loseAd).getAdInfo().getCpm()) ? cpm + "" : ((UnionRewardVideoAd) loseAd).getAdInfo().getCpm()) * 100;
                    BiddingReportData biddingReportData = BiddingReportUtil.getWinReportData("gdt", (UnionRewardVideoAd) winAd, (UnionRewardVideoAd) loseAd);
                    BLogger.d("UAD_BIDDING_LOG", "GDT sendWinNotification win price=" + winPrice, true);
                    // When the report data names a source, its report cpm replaces the computed
                    // price, and the loser's AdInfo stores that price scaled back down plus the
                    // source. Example: reportCpm 4.2 gives winPrice 420.0 and a report price of
                    // "4.2".
                    if (!TextUtils.isEmpty(biddingReportData.getSource())) {
                        winPrice = biddingReportData.getReportCpm() * 100;
                        ((UnionRewardVideoAd) loseAd).getAdInfo().setReportPrice(winPrice / 100 + "");
                        ((UnionRewardVideoAd) loseAd).getAdInfo().setBiddingSource(biddingReportData.getSource());
                        BLogger.e("UAD_BIDDING_LOG", "GDT sendWinNotification win price2=" + winPrice, true);
                    }
                } else {
                    double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                    winPrice = avgCpm * 100;
                }
                // The win map carries the winner's own ecpm as expectCostPrice and the scaled
                // loser price as highestLossPrice; the cast to RewardVideoAdWrapper throws if the
                // winner is another UnionRewardVideoAd implementation, and that lands in the catch
                // below.
                Map<String, Object> biddingResults = new HashMap<String, Object>();
                biddingResults.put("expectCostPrice", ((UnionRewardVideoAd) winAd).getAdInfo().getEcpm());
                biddingResults.put("highestLossPrice", winPrice);

                ((RewardVideoAdWrapper) winAd).getRewardVideoAD().sendWinNotification(biddingResults);
                adInfo = ((UnionRewardVideoAd) winAd).getAdInfo();
            } else if (winAd instanceof UnionInteractionAd && loseAd instanceof UnionInteractionAd) {
                if (winAd == null || ((UnionInteractionAd) winAd).getAdInfo() == null)
                    return;
                // Interstitial wins pass only the winner's ecpm through the single-value
                // sendWinNotification overload; no loser price is computed.
                BLogger.d("UAD_BIDDING_LOG", "gdt sendWinNotification2 ecpm=" + ((UnionInteractionAd) winAd).getAdInfo().getEcpm(), true);
                ((InteractionAdWrapper) winAd).getUnifiedInterstitialAD().sendWinNotification(((UnionInteractionAd) winAd).getAdInfo().getEcpm());
                adInfo = ((UnionInteractionAd) winAd).getAdInfo();
            } else if (winAd instanceof UnionSplashAd && loseAd instanceof UnionSplashAd) {
                if (winAd == null || ((UnionSplashAd) winAd).getAdInfo() == null)
                    return;
                // Splash wins likewise send only the winner's ecpm, taken from the SplashAD held
                // by the winner.
                BLogger.d("UAD_BIDDING_LOG", "开屏gdt sendWinNotification ecpm=" + ((UnionSplashAd) winAd).getAdInfo().getEcpm(), true);
                ((UnionSplashAd) winAd).getSplashAD().sendWinNotification(((UnionSplashAd) winAd).getAdInfo().getEcpm());
                adInfo = ((UnionSplashAd) winAd).getAdInfo();
            } else {
                return;
            }
            // Reached only after one of the three branches completed, so adInfo is always the
            // winner's and the loser is passed through as given.
            AdReporter.reportBiddingResult("gdt", slotId, adInfo, loseAd, "third_bidding_win");
        } catch (Exception ex) {
            AdReporter.reportBiddingError("gdt", slotId, "third_bidding_win", ex.getLocalizedMessage());
        }
    }

    /**
     * Unlike the win path, a branch is chosen when either ad is of the kind, so a null winner with
     * a typed loser still notifies. biddingType is forwarded as the loss reason. When a winner
     * exists, its price drives the notice; with no winner the slot's average cpm is used.
     * Exceptions are logged and reported as bidding errors and never rethrown.
     */
    public static void sendBiddingLossNotification(long slotId, Object winAd, Object loseAd, int biddingType) {
        try {
            if (winAd instanceof UnionRewardVideoAd || loseAd instanceof UnionRewardVideoAd) {
                if (winAd != null && ((UnionRewardVideoAd) winAd).getAdInfo() != null) {
                    // The winner's cpm is parsed here for the log, so a non-numeric cpm throws at
                    // this point and ends in the catch.
                    BLogger.d("UAD_BIDDING_LOG", "gdt sendLossNotification ecpm=" + Double.parseDouble(((UnionRewardVideoAd) winAd).getAdInfo().getCpm()) * 100, true);
                    int cpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) winAd).getAdInfo().getBidSlotId());
                    // Same "1" substitution as the win path, applied to the winner: a winner cpm
                    // of "5" gives 500.0, while "1" with a lowest cpm of 2 gives 200.0.
                    double reportPrice = Double.parseDouble("1".equals(((UnionRewardVideoAd) winAd).getAdInfo().getCpm()) ? cpm + "" : ((UnionRewardVideoAd) winAd).getAdInfo().getCpm()) * 100;
                    BiddingReportData biddingReportData = BiddingReportUtil.getLossReportData("gdt", (UnionRewardVideoAd) winAd, (UnionRewardVideoAd) loseAd);
                    // The report cpm replaces the price only when a source is named and the scaled
                    // value is lower. Example: price 500.0 with reportCpm 4.0 becomes 400.0, but
                    // reportCpm 6.0 leaves 500.0.
                    if (!TextUtils.isEmpty(biddingReportData.getSource()) && biddingReportData.getReportCpm() * 100 < reportPrice) {
                        reportPrice = biddingReportData.getReportCpm() * 100;
                        ((UnionRewardVideoAd) loseAd).getAdInfo().setReportPrice(reportPrice / 100 + "");
                        ((UnionRewardVideoAd) loseAd).getAdInfo().setBiddingSource(biddingReportData.getSource());
                    }
                    Map<String, Object> biddingResults = new HashMap<String, Object>();
                    biddingResults.put("winPrice", reportPrice);
                    biddingResults.put("lossReason", biddingType);
                    // adnId is 1 when the winning ad's channel is "gdt" and 2 for any other
                    // channel.
                    biddingResults.put("adnId", "gdt".equals(((UnionRewardVideoAd) winAd).getAdInfo().getChannel()) ? 1 : 2);

                    ((RewardVideoAdWrapper) loseAd).getRewardVideoAD().sendLossNotification(biddingResults);
                    AdReporter.reportBiddingResult("gdt", slotId, ((UnionRewardVideoAd) winAd).getAdInfo(), (UnionRewardVideoAd) loseAd, "third_bidding_loss");
                } else if (winAd == null && loseAd != null) {
                    // With no winner the loser is told the average cpm scaled and truncated to
                    // int, for example 2.345 becomes 234, and an empty string is passed for the
                    // winner id.
                    double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                    BLogger.d("UAD_BIDDING_LOG", "gdt sendLossNotification avgCpm=" + avgCpm, true);
                    ((RewardVideoAdWrapper) loseAd).getRewardVideoAD().sendLossNotification((int) (avgCpm * 100), biddingType, "");
                    AdReporter.reportBiddingResult("gdt", slotId, null, loseAd, "third_bidding_loss");
                }
            } else if (winAd instanceof UnionInteractionAd || loseAd instanceof UnionInteractionAd) {
                // Holds the winner's AdInfo for the final report, or null when there is no winner;
                // a case where both ads are null returns without reporting.
                AdInfo adx;
                if (winAd != null && ((UnionInteractionAd) winAd).getAdInfo() != null) {
                    BLogger.d("UAD_BIDDING_LOG", "gdt插屏 sendLossNotification ecpm=" + Double.parseDouble(((UnionInteractionAd) winAd).getAdInfo().getCpm()) * 100, true);
                    int cpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionInteractionAd) winAd).getAdInfo().getBidSlotId());
                    // Cast to int truncates the scaled price, so "1.999" gives 199. The winner id
                    // argument is "1" for a "gdt" winner and "2" otherwise.
                    int reportPrice = (int) (Double.parseDouble("1".equals(((UnionInteractionAd) winAd).getAdInfo().getCpm()) ? cpm + "" : ((UnionInteractionAd) winAd).getAdInfo().getCpm()) * 100);
                    ((InteractionAdWrapper) loseAd).getUnifiedInterstitialAD().sendLossNotification(reportPrice, biddingType, "gdt".equals(((UnionInteractionAd) winAd).getAdInfo().getChannel()) ? "1" : "2");
                    adx = ((UnionInteractionAd) winAd).getAdInfo();
                } else if (winAd == null && loseAd != null) {
                    double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                    BLogger.d("UAD_BIDDING_LOG", "gdt插屏 sendLossNotification avgCpm=" + avgCpm, true);
                    ((InteractionAdWrapper) loseAd).getUnifiedInterstitialAD().sendLossNotification((int) (avgCpm * 100), biddingType, "");
                    adx = null;
                } else
                    return;
                AdReporter.reportBiddingResult("gdt", slotId, adx, loseAd, "third_bidding_loss");
            } else if (winAd instanceof UnionSplashAd || loseAd instanceof UnionSplashAd) {
                Map<String, Object> biddingResults = new HashMap<String, Object>();
                double reportPrice = Double.parseDouble(((UnionSplashAd) winAd).getAdInfo().getCpm()) * 100;
                biddingResults.put("lossReason", biddingType);
                // adnId is 1 only when the winner is "gdt" and its cpm is strictly greater than
                // the loser's; equal prices, for example 5.0 against 5.0, give 2.
                if ("gdt".equals(((UnionSplashAd) winAd).getAdInfo().getChannel()) &&
                        Double.parseDouble(((UnionSplashAd) winAd).getAdInfo().getCpm()) > Double.parseDouble(((UnionSplashAd) loseAd).getAdInfo().getCpm())) {
                    biddingResults.put("adnId", 1);
                } else {
                    biddingResults.put("adnId", 2);
                }
                // winPrice is the winner's cpm times 100, with no "1" substitution and no
                // report-cpm adjustment in this branch.
                biddingResults.put("winPrice", reportPrice);
                BLogger.d("UAD_BIDDING_LOG", "开屏 gdt sendLossNotification reportPrice=" + reportPrice, true);
                ((UnionSplashAd) loseAd).getSplashAD().sendLossNotification(biddingResults);
                AdReporter.reportBiddingResult("gdt", slotId, ((UnionSplashAd) winAd).getAdInfo(), (UnionSplashAd) loseAd, "third_bidding_loss");
            }
        } catch (Exception ex) {
            BLogger.e("UAD_BIDDING_LOG", "gdt sendLossNotification error=" + ex.getMessage());
            AdReporter.reportBiddingError("gdt", slotId, "third_bidding_loss", ex.getLocalizedMessage());
        }
    }

    /**
     * Privacy settings are applied on every call, even when the SDK is already initialized or
     * appId is empty; only the GDTAdSdk.init step is guarded. Success is reported with status 1,
     * and an exception is reported with status 0 and its message, or "" when the message is null.
     */
    public static void initGdtSdk(Context context, String appId, boolean personalizedAd) {
        try {
            boolean isForbidPerm = AdTool.getAdTool().getAdxManager().isForbidPerm();
            //true时为启用
            GlobalSetting.setEnableCollectAppInstallStatus(!isForbidPerm);

            // One flag drives all three keys: a forbidden-permission setting marks mac_address,
            // android_id and device_id all as not agreed.
            Map<String, Boolean> status = new HashMap<>();
            boolean allowed = !isForbidPerm;
            status.put("mac_address", allowed);
            status.put("android_id", allowed);
            status.put("device_id", allowed);
            GlobalSetting.setAgreeReadPrivacyInfo(status);
            // An empty appId or an earlier success skips init without reporting anything.
            if (!TextUtils.isEmpty(appId) && !sdkInitialized) {
                GDTAdSdk.init(context, appId);
                sdkInitialized = true;
                AdReporter.reportSdkInit("gdt", 1, "");
                BLogger.d("UAD_LOG", "广点通SDK初始化成功 isForbid:" + isForbidPerm, true);
            }
        } catch (Exception ex) {
            AdReporter.reportSdkInit("gdt", 0, ex.getMessage() != null ? ex.getMessage() : "");
            BLogger.e("UAD_LOG", "广点通SDK初始化失败", true);
            ex.printStackTrace();
        }
    }

    /**
     * Displays a splash fetched by loadSplashAd into the given container; a null ad is ignored
     * without any report.
     */
    public static void showSplashAd(ViewGroup rootLayout, SplashAD sAd) {
        if (sAd != null) {
            sAd.showAd(rootLayout);
        }
    }

    /**
     * A null slot ends the call at once with code 60001 sent to the listener and to the load-error
     * report (slot id 0, since there is no slot). Otherwise the banner view is built on the
     * current activity, recorded in bannerViews and loaded, and its listener reports load,
     * exposure and click. isBidding only decides whether the prepared event is reported at load.
     */
    public static void loadBannerAd(final UnionAdSlot adSlot, final UnionBannerAd.UnionBannerAdListener listener, final AdLoadCallback callback, final String channel, final boolean isBidding) {
        if (adSlot == null) {
            if (listener != null)
                listener.onError(60001, "请求GDT banner广告错误");
            AdReporter.reportLoadError(adSlot == null ? 0 : adSlot.getSlotId(), "gdt", 60001, "");
            BLogger.e("UAD_LOG", "请求GDT banner广告错误 " + 60001, true);
            return;
        }
        BLogger.d("UAD_LOG", "请求GDT模板 banner广告 adCount = " + adSlot.getAdCount() + " unitId=" + adSlot.getUnitId());
        AdReporter.reportRequestStart(adSlot, "gdt");

        // A one-element array lets the anonymous listener reach the view that is built after the
        // listener; it is filled before loadAD, so callbacks see the view.
        final UnifiedBannerView[] loadedView = new UnifiedBannerView[1];
        UnifiedBannerView bannerView = new UnifiedBannerView(UnionActivityUtils.getInstance().getCurrentActivity(), adSlot.getUnitId(), new UnifiedBannerADListener() {
            // Built in onADReceive; exposure and click report it, and it is null if either fires
            // before a receive.
            private AdInfo adInfo;

            @Override
            public void onNoAD(AdError adError) {
                BLogger.d("UAD_LOG", "请求GDT模板 banner广告失败 msg = " + adError.getErrorMsg() + "  code =" + adError.getErrorCode() + " hashCode:" + hashCode());
                // Fallback rule used across this class: an unfinished callback gets
                // loadNext("gdt"), otherwise the listener gets the SDK error. The load failure is
                // reported in both cases.
                if (callback != null && !callback.isFinished()) {
                    callback.loadNext("gdt");
                } else if (listener != null) {
                    listener.onError(adError.getErrorCode(), adError.getErrorMsg());
                }
                AdReporter.reportLoadFail(adSlot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
                BLogger.e("UAD_LOG", "请求GDT模板 banner广告失败 " + adError.getErrorCode() + " : " + adError.getErrorMsg());
            }

            @Override
            public void onADReceive() {
                adInfo = AdInfo.create(adSlot.getSlotId(), adSlot.getUnitId(), loadedView[0]);
                adInfo.setTag(channel);
                adInfo.setAppInfo(adSlot.getAppInfo());
                adInfo.setWebInfo(adSlot.getWebInfo());
                adInfo.setChannel("gdt");
                adInfo.setCpm(adSlot.getCpm());
                adInfo.setWfSwitch(adSlot.getWf_switch());
                adInfo.setWfSort(adSlot.getWf_sort());
                adInfo.setValidTime(adSlot.getValid_time());
                // Fetch duration is measured from the slot's start time for the loaded report
                // only, then set to 0 so later reports reading this AdInfo carry no duration.
                adInfo.setFetchDuration(System.currentTimeMillis() - adSlot.getStartFetchTime());
                adInfo.setReqCount(adSlot.getReq_count());
                adInfo.setRetryCount(adSlot.getRty_cn());
                adInfo.setForce(adSlot.isIs_force());
                AdReporter.reportAdLoaded(adInfo);
                adInfo.setFetchDuration(0);
                // In bidding the prepared event is left out here.
                if (!isBidding) {
                    AdReporter.reportAdPrepared(adInfo);
                }
                if (listener != null) {
                    // The listener always receives a list holding exactly this one banner.
                    UnionBannerAd unionBannerAd = new GdtBannerAdImpl(loadedView[0], adInfo, adSlot);
                    unionBannerAd.setAdInfo(adInfo);
                    List<UnionBannerAd> bannerList = new ArrayList<UnionBannerAd>();
                    bannerList.add(unionBannerAd);
                    listener.onLoad(bannerList);
                }
                BLogger.d("UAD_LOG", "请求GDT banner广告成功：" + loadedView[0].getClass().hashCode());
            }

            @Override
            public void onADExposure() {
                // Each exposure also starts a waterfall preload for the same slot.
                AdReporter.reportAdExposure(adInfo);

                //预加载
                AdPreloadManager.getInstance().preloadBannerWf(adSlot);
            }

            @Override
            public void onADClosed() {

            }

            @Override
            public void onADClicked() {
                AdReporter.reportAdClick(adInfo);
            }

            @Override
            public void onADLeftApplication() {

            }

        });
        loadedView[0] = bannerView;
        // The map entry is written before loading, so it exists even if the load later fails.
        bannerViews.put(adSlot.getUnitId(), bannerView);
        bannerView.setRefresh(0);
        bannerView.loadAD();
    }

    /**
     * Builds one FeedAdWrapper per returned NativeUnifiedADData and delivers them in one list. The
     * loader is kept in the shared nativeAd field. AdInfo here gets no cpm or waterfall fields,
     * unlike the express variant.
     */
    public static void loadFeedAd(final UnionAdSlot adSlot,
                                  final UnionFeedAd.UnionFeedAdListener adListener,
                                  final AdLoadCallback callback, final String channel) {
        if (adSlot == null) {
            if (adListener != null) adListener.onError(60001, "请求GDT信息流广告错误");
            AdReporter.reportLoadError(adSlot == null ? 0 : adSlot.getSlotId(), "gdt", 60001, "");
            BLogger.e("UAD_LOG", "请求GDT信息流广告错误 " + 60001, true);
            return;
        }

        BLogger.d("UAD_LOG", "请求GDT信息流广告 adCount = " + adSlot.getAdCount());
        float expressViewWidth = adSlot.getExpressViewWidth() == 0 ? 300 : adSlot.getExpressViewWidth();
        AdReporter.reportRequestStart(adSlot, "gdt");
        nativeAd = new NativeUnifiedAD(UnionActivityUtils.getInstance().getCurrentActivity(), adSlot.getUnitId(), new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> ads) {
                // An empty result goes straight to the listener with code -1 and a load error;
                // unlike onNoAD it does not ask the callback to try another channel.
                if (ads == null || ads.size() == 0) {
                    if (adListener != null)
                        adListener.onError(-1, "请求GDT信息流广告无返回数据");
                    AdReporter.reportLoadError(adSlot.getSlotId(), "gdt", 60008, "");
                    BLogger.e("UAD_LOG", "请求GDT信息流广告无返回数据");
                    return;
                }
                BLogger.d("GDTHelper", "list.size()" + ads.size());
                AdInfo adInfo;
                List<UnionFeedAd> list = new ArrayList<>();
                for (int i = 0; i < ads.size(); i++) {
                    adInfo = AdInfo.create(adSlot.getSlotId(), adSlot.getUnitId(), ads.get(i));
                    adInfo.setTag(channel);
                    adInfo.setAppInfo(adSlot.getAppInfo());
                    adInfo.setWebInfo(adSlot.getWebInfo());
                    adInfo.setTemplate(adSlot.getTemplate());
                    adInfo.setExpressWidth(adSlot.getExpressViewWidth());
                    adInfo.setExpressHeight(adSlot.getExpressViewHeight());

                    FeedAdWrapper feedAd = new FeedAdWrapper(ads.get(i), adInfo);
                    // Wrappers are collected only when a listener exists, but every item is still
                    // reported as loaded.
                    if (adListener != null)
                        list.add(feedAd);

                    AdReporter.reportAdLoaded(adInfo);
                    BLogger.d("UAD_LOG", "请求GDT信息流广告成功 " + feedAd.toString());
                }

                if (adListener != null)
                    adListener.onLoad(list);
            }

            @Override
            public void onNoAD(AdError adError) {
                if (callback != null && !callback.isFinished()) {
                    callback.loadNext("gdt");
                } else if (adListener != null) {
                    adListener.onError(adError.getErrorCode(), adError.getErrorMsg());
                }
                AdReporter.reportLoadFail(adSlot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
                BLogger.e("UAD_LOG", "请求GDT信息流广告失败 " + adError.getErrorCode() + " : " + adError.getErrorMsg());
            }
        });
        // Requests as many ads as the slot's ad count.
        nativeAd.loadData(adSlot.getAdCount());
    }

    //加载模板广告
    public static void loadExpressFeedAd(final UnionAdSlot adSlot,
                                         final UnionFeedAd.UnionFeedAdListener adListener,
                                         final AdLoadCallback callback, final String channel, final boolean isBidding) {
        // Loads exactly one express feed ad sized from the slot and AdConstant flags. The
        // listener's fields carry state between load, render, click and exposure callbacks. In
        // bidding mode the prepared event and load-failure report are left out, and the failure
        // path otherwise follows the same callback-or-listener rule as the other loaders.
        if (adSlot == null) {
            if (adListener != null) adListener.onError(60001, "请求GDT信息流广告错误");
            AdReporter.reportLoadError(adSlot == null ? 0 : adSlot.getSlotId(), "gdt", 60001, "");
            BLogger.e("UAD_LOG", "请求GDT信息流广告错误 " + 60001, true);
            return;
        }

        BLogger.d("UAD_LOG", "请求GDT模板信息流广告 adCount = " + adSlot.getAdCount());
        // A width of 0 defaults to 300; for example a slot width of 0 with full width off gives an
        // SDK width of 300.
        float expressViewWidth = adSlot.getExpressViewWidth() == 0 ? 300 : adSlot.getExpressViewWidth();
        AdReporter.reportRequestStart(adSlot, "gdt");
        // The flags override the slot: full width gives MATCH_PARENT and auto height gives
        // WRAP_CONTENT, otherwise the slot sizes are truncated to int (250.7 becomes 250).
        int sdkWidth = AdConstant.isAdFullWidth ? ViewGroup.LayoutParams.MATCH_PARENT : (int) expressViewWidth;
        int sdkHeight = AdConstant.isAdAutoHeight ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) adSlot.getExpressViewHeight();
        ADSize adSize = new ADSize(sdkWidth, sdkHeight);
        NativeExpressAD expressAD = new NativeExpressAD(UnionActivityUtils.getInstance().getCurrentActivity(), adSize, adSlot.getUnitId(), new NativeExpressAD.NativeExpressADListener() {

            // adInfo and feedAd point to the last item built in onADLoaded; onRenderSuccess later
            // replaces adInfo with one built for the rendered view.
            private AdInfo adInfo;
            private UnionFeedAd feedAd;
            // Per-listener flag, so the first-click report and install registration happen once
            // for all views loaded through this listener.
            private boolean clicked;

            @Override
            public void onADLoaded(List<NativeExpressADView> ads) {
                // Unlike loadFeedAd, an empty result here goes through the fallback rule before
                // the load error is reported.
                if (ads == null || ads.size() == 0) {
                    if (callback != null && !callback.isFinished()) {
                        callback.loadNext("gdt");
                    } else if (adListener != null) {
                        adListener.onError(-1, "请求GDT模板信息流广告无返回数据");
                    }
                    AdReporter.reportLoadError(adSlot.getSlotId(), "gdt", 60008, "");
                    BLogger.e("UAD_LOG", "请求GDT模板信息流广告无返回数据");
                    return;
                }
                BLogger.d("GDTHelper", "list.size()" + ads.size());
                List<com.lannevel.union.sdk.UnionFeedAd> list = new ArrayList<com.lannevel.union.sdk.UnionFeedAd>();
                for (int i = 0; i < ads.size(); i++) {
                    adInfo = AdInfo.create(adSlot.getSlotId(), adSlot.getUnitId(), ads.get(i));
                    adInfo.setTag(channel);
                    adInfo.setAppInfo(adSlot.getAppInfo());
                    adInfo.setWebInfo(adSlot.getWebInfo());
                    adInfo.setTemplate(adSlot.getTemplate());
                    adInfo.setExpressWidth(adSlot.getExpressViewWidth());
                    adInfo.setExpressHeight(adSlot.getExpressViewHeight());
                    adInfo.setCpm(adSlot.getCpm());
                    adInfo.setWfSwitch(adSlot.getWf_switch());
                    adInfo.setWfSort(adSlot.getWf_sort());
                    adInfo.setValidTime(adSlot.getValid_time());

                    feedAd = new FeedAdWrapper(ads.get(i), adInfo);
                    if (adListener != null)
                        list.add(feedAd);

                    AdReporter.reportAdLoaded(adInfo);
                    BLogger.d("UAD_LOG", "请求GDT模板信息流广告成功 " + feedAd.toString());
                }

                if (adListener != null)
                    adListener.onLoad(list);
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                BLogger.d("UAD_LOG", "广点通模板信息流广告onRenderSuccess");
                // The AdInfo rebuilt on render has no channel set; onADExposure sets "gdt" before
                // reporting.
                adInfo = AdInfo.create(adSlot.getSlotId(), adSlot.getUnitId(), nativeExpressADView);
                adInfo.setTag(channel);
                adInfo.setAppInfo(adSlot.getAppInfo());
                adInfo.setWebInfo(adSlot.getWebInfo());
                adInfo.setTemplate(adSlot.getTemplate());
                adInfo.setExpressWidth(adSlot.getExpressViewWidth());
                adInfo.setExpressHeight(adSlot.getExpressViewHeight());
                adInfo.setCpm(adSlot.getCpm());
                adInfo.setWfSwitch(adSlot.getWf_switch());
                adInfo.setWfSort(adSlot.getWf_sort());
                adInfo.setValidTime(adSlot.getValid_time());
            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                BLogger.d("UAD_LOG", "广点通模板信息流广告点击");
                if (feedAd != null && feedAd.getInteractionListener() != null)
                    feedAd.getInteractionListener().onAdClick(nativeExpressADView);
                AdReporter.reportAdClick(adInfo);
                //点击上报安装事件
                if (adInfo != null && adInfo.isAppAd() && !clicked) {
                    AdReporter.reportFirstClick(adInfo);
                    GdtAdManager.addInstallListener(adInfo.getPackageName(), adInfo);
                    clicked = true;
                }
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
                BLogger.d("UAD_LOG", "广点通模板信息流广告展示");
                if (feedAd != null && feedAd.getInteractionListener() != null)
                    feedAd.getInteractionListener().onAdShow(nativeExpressADView);
                if (adInfo != null) {
                    adInfo.setChannel("gdt");
                }
                // Outside bidding the prepared event is reported at exposure, not at load as in
                // the banner path.
                if (!isBidding) {
                    AdReporter.reportAdPrepared(adInfo);
                }
                AdReporter.reportAdExposure(adInfo);
                AdPreloadManager.getInstance().preloadFeedWf(adSlot);
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onNoAD(AdError adError) {
                BLogger.d("UAD_LOG", "请求GDT模板信息流广告失败 msg = " + adError.getErrorMsg() + "  code =" + adError.getErrorCode());
                if (callback != null && !callback.isFinished()) {
                    callback.loadNext("gdt");
                } else if (adListener != null) {
                    adListener.onError(adError.getErrorCode(), adError.getErrorMsg());
                }
                // In bidding the load failure is not reported here, though the fallback or
                // listener error still happens.
                if (!isBidding) {
                    AdReporter.reportLoadFail(adSlot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
                }
                BLogger.e("UAD_LOG", "请求GDT模板信息流广告失败 " + adError.getErrorCode() + " : " + adError.getErrorMsg());
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                BLogger.d("UAD_LOG", "广点通模板信息流广告onADClosed");
                // A close is passed to the dislike callback as a selection with index 1, an empty
                // reason and true.
                if (feedAd != null && feedAd.getDislikeCallback() != null)
                    feedAd.getDislikeCallback().onSelected(1, "", true);

            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

            }
        });
        // Auto-play policy 0 and muted playback are set before the single-ad request below, which
        // ignores the slot's ad count.
        expressAD.setVideoOption(new VideoOption.Builder().setAutoPlayPolicy(0).setAutoPlayMuted(true).build());
        expressAD.loadAD(1);
    }

    /**
     * Loads a full-screen interstitial and presents it through FullScreenVideoAdWrapper with a
     * reward check based on seconds on screen. isBuffer sends errors to AdErrorReporter, skips the
     * prepared event, and drops a load whose request id is already cached. The wrapper is created
     * first with no ad and receives the SDK object before loading, so callbacks can read it.
     */
    public static void loadFullScreenVideoAd(final UnionAdSlot adSlot,
                                             final UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener,
                                             final AdLoadCallback adLoadCallback,
                                             final String channel, final boolean isBuffer) {
        if (adSlot == null) {
            if (listener != null) listener.onError(60001, "请求GDT全屏插屏广告错误");
            if (isBuffer)
                AdErrorReporter.reportLoadError(adSlot == null ? 0 : adSlot.getSlotId(), "gdt", 60001, "");
            else
                AdReporter.reportLoadError(adSlot == null ? 0 : adSlot.getSlotId(), "gdt", 60001, "");
            BLogger.e("UAD_LOG", "请求GDT全屏插屏广告错误 " + 60001, true);
            return;
        }

        AdReporter.reportRequest(adSlot, "gdt", isBuffer);
        final FullScreenVideoAdWrapper ksVideoAd = new FullScreenVideoAdWrapper(null, "gdt");
        final UnifiedInterstitialAD iad = new UnifiedInterstitialAD(UnionActivityUtils.getInstance().getCurrentActivity(), adSlot.getUnitId(),
                new UnifiedInterstitialADListener() {
                    private boolean clicked = false;
                    private long downTime;
                    private CountDownTimer downTimer;

                    @Override
                    public void onADReceive() {
                        // AdInfo is built from the wrapper's interstitial with the true flag and
                        // marked as bidding "1".
                        AdInfo adInfo = AdInfo.create(adSlot.getSlotId(), adSlot.getUnitId(), ksVideoAd.getInterstitialAd(), true);
                        adInfo.setTag(channel);
                        adInfo.setAppInfo(adSlot.getAppInfo());
                        adInfo.setWebInfo(adSlot.getWebInfo());
                        adInfo.setCpm(adSlot.getCpm());
                        adInfo.setValidTime(adSlot.getValid_time());
                        adInfo.setWfSwitch(adSlot.getWf_switch());
                        adInfo.setWfSort(adSlot.getWf_sort());
                        adInfo.setBidding("1");

                        adInfo.setFetchDuration(System.currentTimeMillis() - adSlot.getStartFetchTime());
                        adInfo.setReqCount(adSlot.getReq_count());
                        adInfo.setRetryCount(adSlot.getRty_cn());
                        adInfo.setForce(adSlot.isIs_force());
                        ksVideoAd.setAdInfo(adInfo);

                        // A buffered load whose request id is already in the interstitial cache
                        // counts as a cache hit: it completes the callback and never reaches the
                        // listener.
                        boolean hasCached = hasCachedInterstitial(adSlot.getSlotId(), ksVideoAd.getInterstitialAd());
                        if (isBuffer && hasCached) {
                            BLogger.d("UAD_LOG", "请求GDT全屏视频广告成功、存在相同的物料，不做缓存");
                            AdReporter.reportCacheHit(adInfo);
                            if (adLoadCallback != null)
                                adLoadCallback.onComplete();
                            return;
                        }
                        AdReporter.reportAdLoaded(adInfo);
                        adInfo.setFetchDuration(0);
                        if (!isBuffer) {
                            AdReporter.reportAdPrepared(adInfo);
                        }

                        if (listener != null) {
                            listener.onLoad(ksVideoAd);
                        }

                        BLogger.d("UAD_LOG", "请求GDT全屏视频广告成功", !isBuffer);
                        // onComplete runs after the listener in the normal path and also in the
                        // cache-hit path above.
                        if (adLoadCallback != null)
                            adLoadCallback.onComplete();
                    }

                    /**
                     * 视频素材缓存成功
                     */
                    @Override
                    public void onVideoCached() {

                    }

                    @Override
                    public void onNoAD(AdError adError) {
                        try {
                            BLogger.e("UAD_LOG", "请求GDT全屏视频广告失败 " + adError.getErrorCode() + " : " + adError.getErrorMsg() + " isBuff:" + isBuffer, !isBuffer);
                            if (isBuffer)
                                AdErrorReporter.reportLoadFail(adSlot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
                            else
                                AdReporter.reportLoadFail(adSlot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
                            // The load failure is reported before the fallback, so it is reported
                            // even when the next channel is tried; exceptions are swallowed.
                            if (adLoadCallback != null && !adLoadCallback.isFinished()) {
                                adLoadCallback.loadNext("gdt");
                            } else if (listener != null) {
                                listener.onError(adError.getErrorCode(), adError.getErrorMsg());
                            }
                        } catch (Exception ex) {

                        }
                    }

                    @Override
                    public void onADOpened() {
                        lastAdShowTime = System.currentTimeMillis();
                        if (ksVideoAd.getAdInteractionListener() != null)
                            ksVideoAd.getAdInteractionListener().onAdShow();
                        // Any running timer is cancelled first so only one counter advances per
                        // open.
                        if (downTimer != null)
                            downTimer.cancel();

                        // A timer with an Integer.MAX_VALUE millisecond span and 1000 ms ticks
                        // serves as a seconds counter: downTime grows by one per tick while the ad
                        // is open.
                        downTimer = new CountDownTimer(Integer.MAX_VALUE, 1000) {

                            @Override
                            public void onTick(long millisUntilFinished) {
                                downTime += 1;
                                BLogger.d("UAD_LOG", "downTime=" + downTime);
                            }

                            @Override
                            public void onFinish() {

                            }
                        };
                        downTimer.start();
                    }

                    /**
                     * 广告曝光时调用次方法
                     */
                    @Override
                    public void onADExposure() {
                        AdReporter.reportAdExposure(ksVideoAd.getAdInfo());
                        SoftKeyboardUtil.getInstance().startCheckKeyboardStatus();

                        // Exposure also starts keyboard checking and watches the ad's package for
                        // installs.
                        if (ksVideoAd.getAdInfo() != null)
                            AppInstallHook.watch(ksVideoAd.getAdInfo().getPackageName());
                    }

                    @Override
                    public void onADClicked() {
                        if (ksVideoAd.getAdInteractionListener() != null)
                            ksVideoAd.getAdInteractionListener().onAdVideoBarClick();
                        AdReporter.reportAdClick(ksVideoAd.getAdInfo());
                        //点击上报安装事件
                        if (ksVideoAd.getAdInfo() != null && ksVideoAd.getAdInfo().isAppAd()
                                && !clicked) {
                            AdReporter.reportFirstClick(ksVideoAd.getAdInfo());
                            GdtAdManager.addInstallListener(ksVideoAd.getAdInfo().getPackageName(), ksVideoAd.getAdInfo());
                            clicked = true;
                        }
                    }

                    @Override
                    public void onADLeftApplication() {

                    }

                    @Override
                    public void onADClosed() {
                        try {
                            if (ksVideoAd.getAdInteractionListener() != null) {
                                ksVideoAd.getAdInteractionListener().onVideoComplete();
                                // 没有广告信息时视为已获得奖励
                                boolean valid = ksVideoAd.getAdInfo() == null
                                        || downTime >= (ksVideoAd.getAdInfo().getRewardTimeout() > 0 ? ksVideoAd.getAdInfo().getRewardTimeout() / 1000.0 : 5.0);
                                BLogger.d("UAD_LOG", "isReward=" + valid);
                                ksVideoAd.getAdInteractionListener().onRewardVerify(valid, 0, "");
                                ksVideoAd.getAdInteractionListener().onAdClose();
                            }
                            // Resetting downTime with the timer means the next open starts
                            // counting from zero.
                            if (downTimer != null) {
                                downTimer.cancel();
                                downTimer = null;
                                downTime = 0L;
                            }
                            AdReporter.reportVideoComplete(ksVideoAd.getAdInfo());
                            //app播放时长
                            AdReporter.reportAdCloseDuration(ksVideoAd.getAdInfo(), System.currentTimeMillis() - lastAdShowTime);
                            AdReporter.reportAdDismiss(ksVideoAd.getAdInfo());
                            //关闭广告立即预加载
                            List<Long> waitBiddingSlotId = new ArrayList<>();
                            // Slot to preload: the fallback slot is chosen only when the bid slot
                            // matches the main or stand-by slot and the fallback is above 0;
                            // otherwise the bid slot itself. Example: bid 101, main 101, fallback
                            // 202 gives 202; bid 303 matching neither gives 303.
                            long mainSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
                            long standBySlotId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
                            waitBiddingSlotId.add(mainSlotId != ksVideoAd.getAdInfo().getBidSlotId() && standBySlotId != ksVideoAd.getAdInfo().getBidSlotId()
                                    || ksVideoAd.getAdInfo().getFallbackSlotId() <= 0L ?
                                    ksVideoAd.getAdInfo().getBidSlotId() :
                                    ksVideoAd.getAdInfo().getFallbackSlotId());
                            // A null AdInfo throws above, and the catch ends the handler without
                            // the preload or keyboard stop, after the earlier reports.
                            AdPreloadManager.getInstance().preLoadWfVideoAd(0, waitBiddingSlotId, true);
                            SoftKeyboardUtil.getInstance().stopCheckKeyboardStatus();
                        } catch (Exception ex) {

                        }
                    }

                    @Override
                    public void onRenderSuccess() {

                    }

                    @Override
                    public void onRenderFail() {

                    }
                });
        ksVideoAd.setInterstitialAd(iad);
        // Unlike the express feed, full-screen video plays with sound.
        iad.setVideoOption(new VideoOption.Builder().setAutoPlayMuted(false).build());

        iad.loadFullScreenAD();
    }

    /**
     * A null ad is reported as a show failure with no AdInfo attached.
     */
    public static void showInterstitialAd(UnifiedInterstitialAD unifiedInterstitialAD, Activity mainActivity) {
        if (unifiedInterstitialAD != null) unifiedInterstitialAD.showFullScreenAD(mainActivity);
        else {
            AdReporter.reportShowFail((AdInfo) null, "gdt");
        }
    }

    /**
     * A valid ad shows at once. Otherwise one retry is posted to the main thread after 1000 ms,
     * which shows full screen when showType is 1 and as a popup window for any other value,
     * without checking validity again; exceptions there are swallowed. A null ad is reported as a
     * show failure with the given AdInfo.
     */
    public static void showInterstitialAdDelayed(final UnifiedInterstitialAD unifiedInterstitialAD, final AdInfo adInfo,
                                                 Activity mainActivity) {
        if (unifiedInterstitialAD != null) {
            if (unifiedInterstitialAD.isValid()) {
                BLogger.e("UAD_LOG", "unifiedInterstitialAD.isValid()", true);
                unifiedInterstitialAD.show();
            } else {
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            BLogger.e("UAD_LOG", "unifiedInterstitialAD.is not Valid()", true);
                            if (adInfo.getShowType() == 1)
                                unifiedInterstitialAD.show();
                            else
                                unifiedInterstitialAD.showAsPopupWindow();
                        } catch (Exception ex) {

                        }
                    }
                }, 1000);
            }
        }
        else {
            AdReporter.reportShowFail(adInfo, "gdt");
        }
    }

    /**
     * Shows the rewarded video and reports the show; a null ad logs and reports a show failure
     * with no AdInfo.
     */
    public static void showRewardVideoAd(RewardVideoAD rewardVideoAD) {
        if (rewardVideoAD != null) {
            Log.d("UAD_LOG", "rewardVideoAD.showAD()");
            rewardVideoAD.showAD();
            AdReporter.reportRewardShow(rewardVideoAD);
        } else {
            Log.e("UAD_LOG", "noShowRewardVideoAd2");
            AdReporter.reportShowFail((AdInfo) null, "gdt");
        }
    }

    /**
     * Loads a plain interstitial whose success is handled in onRenderSuccess, since onADReceive
     * does nothing. Unlike the full-screen path there is no cache check and no reward logic.
     * isBuffer only changes where errors go and whether the prepared event is reported.
     */
    public static void loadInteractionAd(final UnionAdSlot adSlot,
                                         final UnionInteractionAd.UnionInteractionAdListener listener,
                                         final AdLoadCallback adLoadCallback,
                                         final String channel, final boolean isBuffer) {
        if (adSlot == null) {
            if (listener != null) listener.onError(60001, "请求GDT插屏1.0广告错误");
            if (isBuffer)
                AdErrorReporter.reportLoadError(adSlot == null ? 0 : adSlot.getSlotId(), "gdt", 60001, "");
            else
                AdReporter.reportLoadError(adSlot == null ? 0 : adSlot.getSlotId(), "gdt", 60001, "");
            BLogger.e("UAD_LOG", "请求GDT插屏1.0广告错误 " + 60001);
            return;
        }

        AdReporter.reportRequestStart(adSlot, "gdt");
        final UnionInteractionAd mSplashAd = new InteractionAdWrapper(null, "gdt");
        UnifiedInterstitialAD iad =
                new UnifiedInterstitialAD(UnionActivityUtils.getInstance().getCurrentActivity(), adSlot.getUnitId(), new UnifiedInterstitialADListener() {
                    private boolean clicked = false;

                    @Override
                    public void onADReceive() {

                    }

                    @Override
                    public void onNoAD(AdError adError) {
                        try {
                            BLogger.e("UAD_LOG", "请求GDT插屏1.0广告失败 " + adError.getErrorCode() + " : " + adError.getErrorMsg() + " isBuff:" + isBuffer + " unitId=" + adSlot.getUnitId());
                            if (isBuffer)
                                AdErrorReporter.reportLoadFail(adSlot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
                            else
                                AdReporter.reportLoadFail(adSlot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
                            if (adLoadCallback != null && !adLoadCallback.isFinished()) {
                                adLoadCallback.loadNext("gdt");
                            } else if (listener != null) {
                                listener.onError(adError.getErrorCode(), adError.getErrorMsg());
                            }
                        } catch (Exception ex) {

                        }
                    }

                    @Override
                    public void onADOpened() {
                        // The open time feeds the close-duration report in onADClosed.
                        lastAdShowTime = System.currentTimeMillis();
                        if (mSplashAd.getInteractionListener() != null)
                            mSplashAd.getInteractionListener().onAdShow(null);
                    }

                    @Override
                    public void onADExposure() {
                        AdReporter.reportAdExposure(mSplashAd.getAdInfo());
                    }

                    @Override
                    public void onADClicked() {
                        if (mSplashAd.getInteractionListener() != null)
                            mSplashAd.getInteractionListener().onAdClick(null);
                        AdReporter.reportAdClick(mSplashAd.getAdInfo());
                        //点击上报安装事件
                        if (mSplashAd.getAdInfo() != null && mSplashAd.getAdInfo().isAppAd()
                                && !clicked) {
                            AdReporter.reportFirstClick(mSplashAd.getAdInfo());
                            GdtAdManager.addInstallListener(mSplashAd.getAdInfo().getPackageName(), mSplashAd.getAdInfo());
                            clicked = true;
                        }
                    }

                    @Override
                    public void onADLeftApplication() {

                    }

                    @Override
                    public void onADClosed() {
                        try {
                            if (mSplashAd.getInteractionListener() != null)
                                mSplashAd.getInteractionListener().onAdClose();
                            //app播放时长
                            AdReporter.reportAdCloseDuration(mSplashAd.getAdInfo(), System.currentTimeMillis() - lastAdShowTime);
                            AdReporter.reportAdDismiss(mSplashAd.getAdInfo());
                            //关闭广告立即预加载
                            AdPreloadManager.getInstance().preloadInteractionAdWf(adSlot);
                        } catch (Exception ex) {

                        }
                    }

                    @Override
                    public void onRenderSuccess() {
                        BLogger.e("UAD_LOG", "unifiedInterstitialAD onRenderSuccess", true);
                        // AdInfo here is built with the false flag, where the full-screen path
                        // passes true.
                        AdInfo adInfo = AdInfo.create(adSlot.getSlotId(), adSlot.getUnitId(), mSplashAd.getUnifiedInterstitialAD(), false);
                        adInfo.setTag(channel);
                        adInfo.setAppInfo(adSlot.getAppInfo());
                        adInfo.setWebInfo(adSlot.getWebInfo());
                        adInfo.setScreenType(adSlot.getScreenType());
                        adInfo.setTemplate(adSlot.getTemplate());
                        adInfo.setExpressWidth(adSlot.getExpressViewWidth());
                        adInfo.setExpressHeight(adSlot.getExpressViewHeight());
                        try {
                            // With waterfall switch "2" the cpm comes from the SDK ecpm divided by
                            // 100 and formatted to two places, with any comma made a dot for
                            // locales that use decimal commas; for example ecpm 1234 gives
                            // "12.34". Any other switch uses the slot cpm. If this throws, the cpm
                            // stays unset.
                            String cpm = "2".equals(adSlot.getWf_switch()) ? String.format("%.2f", mSplashAd.getUnifiedInterstitialAD().getECPM() / 100f).replace(",", ".") : adSlot.getCpm();
                            if ("2".equals(adSlot.getWf_switch())) {
                                adInfo.setEcpm(mSplashAd.getUnifiedInterstitialAD().getECPM());
                                adInfo.setEcpmLevel(mSplashAd.getUnifiedInterstitialAD().getECPMLevel());
                            }
                            adInfo.setCpm(cpm);
                        } catch (Exception ex) {

                        }
                        adInfo.setWfSwitch(adSlot.getWf_switch());
                        adInfo.setWfSort(adSlot.getWf_sort());
                        adInfo.setValidTime(adSlot.getValid_time());
                        adInfo.setRetryCount(adSlot.getRty_cn());

                        // Fetch duration is set for the loaded report and cleared afterwards, as
                        // in the other loaders.
                        adInfo.setFetchDuration(System.currentTimeMillis() - adSlot.getStartFetchTime());
                        mSplashAd.setAdInfo(adInfo);
                        AdReporter.reportAdLoaded(adInfo);
                        adInfo.setFetchDuration(0);
                        if (!isBuffer) {
                            AdReporter.reportAdPrepared(adInfo);
                        }
                        if (listener != null) {
                            // The listener receives a list holding only this interstitial.
                            List<UnionInteractionAd> listAds = new ArrayList<>();
                            listAds.add(mSplashAd);
                            listener.onLoad(listAds);
                        }
                        BLogger.d("UAD_LOG", "请求GDT插屏1.0广告成功");
                    }

                    @Override
                    public void onRenderFail() {
                        // A render failure is only forwarded to the interaction listener; no load
                        // failure is reported and no other channel is tried.
                        if (mSplashAd.getInteractionListener() != null)
                            mSplashAd.getInteractionListener().onRenderFail(null, "", 0);
                    }

                    /**
                     * 视频素材缓存成功
                     */
                    @Override
                    public void onVideoCached() {
                    }
                });
        // The SDK object is stored on the wrapper before loading so render callbacks can read its
        // ecpm.
        mSplashAd.setUnifiedInterstitialAD(iad);
        iad.setVideoOption(new VideoOption.Builder().setAutoPlayMuted(false).build());
        iad.loadAD();
    }

    /**
     * 加载激励广告
     */

    public static void loadRewardVideoAd(final UnionAdSlot adSlot,
                                         final UnionRewardVideoAd.UnionRewardVideoAdListener listener,
                                         final AdLoadCallback adLoadCallback,
                                         final String channel, final boolean isBuffer) {
        // Loads a rewarded video. The listener extends GdtRewardVideoListener, whose inherited
        // wrapper and clicked members the callbacks use. A buffered request for a unit already
        // cached ends at once with onComplete and no request report. A buffered load whose request
        // id is already in the reward cache is dropped as a cache hit. Server-side verification
        // options are set when possible, and the wrapper receives the SDK object before loadAD.
        if (adSlot == null) {
            if (listener != null) listener.onError(60001, "请求GDT激励视频广告错误");
            if (isBuffer)
                AdErrorReporter.reportLoadError(adSlot == null ? 0 : adSlot.getSlotId(), "gdt", 60001, "");
            else
                AdReporter.reportLoadError(adSlot == null ? 0 : adSlot.getSlotId(), "gdt", 60001, "");
            BLogger.e("UAD_LOG", "请求GDT激励视频广告错误 " + 60001, true);
            return;
        }

        if (isBuffer) {
            if (AdCacheChecker.isCached(adSlot.getUnitId())) {
                if (adLoadCallback != null)
                    adLoadCallback.onComplete();
                return;
            }
        }

        AdReporter.reportRequest(adSlot, "gdt", isBuffer);
        BLogger.d("UAD_LOG", "请求GDT激励视频广告 unitId=" + adSlot.getUnitId(), !isBuffer);
        GdtRewardVideoListener rewardVideoVideoListener = new GdtRewardVideoListener() {

            @Override
            public void onADLoad() {
                AdInfo adInfo = AdInfo.create(adSlot.getSlotId(), adSlot.getUnitId(), wrapper.getRewardVideoAD());
                adInfo.setTag(channel);
                adInfo.setAppInfo(adSlot.getAppInfo());
                adInfo.setWebInfo(adSlot.getWebInfo());
                try {
                    // Same cpm rule as the interstitial: switch "2" takes ecpm / 100 to two places
                    // (1234 gives "12.34"), otherwise the slot cpm; an exception leaves the cpm
                    // unset.
                    String cpm = "2".equals(adSlot.getWf_switch()) ? String.format("%.2f", wrapper.getRewardVideoAD().getECPM() / 100f).replace(",", ".") : adSlot.getCpm();
                    if ("2".equals(adSlot.getWf_switch())) {
                        adInfo.setEcpm(wrapper.getRewardVideoAD().getECPM());
                        adInfo.setEcpmLevel(wrapper.getRewardVideoAD().getECPMLevel());
                    }
                    adInfo.setCpm(cpm);
                } catch (Exception ex) {

                }
                adInfo.setWfSwitch(adSlot.getWf_switch());
                adInfo.setWfSort(adSlot.getWf_sort());
                adInfo.setValidTime(adSlot.getValid_time());

                adInfo.setFetchDuration(System.currentTimeMillis() - adSlot.getStartFetchTime());
                adInfo.setReqCount(adSlot.getReq_count());
                adInfo.setRetryCount(adSlot.getRty_cn());
                adInfo.setForce(adSlot.isIs_force());
                wrapper.setAdInfo(adInfo);

                // Duplicate detection compares the SDK request id with cached wrappers for this
                // slot; only buffered loads are affected by a match.
                boolean hasCached = hasCachedRewardVideo(adSlot.getSlotId(), wrapper.getRewardVideoAD());
                if (isBuffer && hasCached) {
                    BLogger.d("UAD_LOG", "请求GDT激励视频广告成功、存在相同的物料，不做缓存");
                    AdReporter.reportCacheHit(adInfo);
                    if (adLoadCallback != null)
                        adLoadCallback.onComplete();
                    return;
                }
                AdReporter.reportAdLoaded(adInfo);
                adInfo.setFetchDuration(0);
                if (!isBuffer) {
                    AdReporter.reportAdPrepared(adInfo);
                }
                if (listener != null)
                    listener.onLoad(wrapper);

                BLogger.d("UAD_LOG", "请求GDT激励视频广告成功", !isBuffer);
                if (adLoadCallback != null)
                    adLoadCallback.onComplete();
            }

            @Override
            public void onADClose() {
                try {
                    if (wrapper.getAdInteractionListener() != null)
                        wrapper.getAdInteractionListener().onAdClose();
                    AdReporter.reportAdDismiss(wrapper.getAdInfo());
                    //app播放时长
                    AdReporter.reportAdCloseDuration(wrapper.getAdInfo(), System.currentTimeMillis() - lastAdShowTime);
                    //关闭广告立即预加载
                    BLogger.d("UAD_LOG", "preLoadWfVideoAd slotId=" + adSlot.getSlotId());
                    List<Long> waitBiddingSlotId = new ArrayList<>();
                    long mainSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
                    long adnSlotId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
                    long standBySlotId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
                    // Same slot choice as the full-screen close, with the highest slot as a third
                    // match: the fallback is used only when the bid slot equals one of the three
                    // and the fallback is above 0.
                    waitBiddingSlotId.add(mainSlotId != wrapper.getAdInfo().getBidSlotId() && adnSlotId != wrapper.getAdInfo().getBidSlotId() &&
                            standBySlotId != wrapper.getAdInfo().getBidSlotId()
                            || wrapper.getAdInfo().getFallbackSlotId() <= 0L ?
                            wrapper.getAdInfo().getBidSlotId() :
                            wrapper.getAdInfo().getFallbackSlotId());
                    AdPreloadManager.getInstance().preLoadWfVideoAd(0, waitBiddingSlotId, true);
                    SoftKeyboardUtil.getInstance().stopCheckKeyboardStatus();
                } catch (Exception ex) {

                }
            }

            @Override
            public void onError(AdError error) {
                BLogger.e("UAD_LOG", "请求GDT激励视频广告失败 " + error.getErrorCode() + " : " + error.getErrorMsg() + " unitId:" + adSlot.getUnitId(), !isBuffer);
                if (isBuffer)
                    AdErrorReporter.reportLoadFail(adSlot, "gdt", 60007, error.getErrorCode() + ":" + error.getErrorMsg());
                else
                    AdReporter.reportLoadFail(adSlot, "gdt", 60007, error.getErrorCode() + ":" + error.getErrorMsg());
                // The failure is reported first, then the fallback rule runs, matching the other
                // loaders.
                if (adLoadCallback != null && !adLoadCallback.isFinished()) {
                    adLoadCallback.loadNext("gdt");
                } else if (listener != null) {
                    listener.onError(error.getErrorCode(), error.getErrorMsg());
                }
            }

            @Override
            public void onADShow() {
                lastAdShowTime = System.currentTimeMillis();
                if (wrapper.getAdInteractionListener() != null)
                    wrapper.getAdInteractionListener().onAdShow();
            }

            @Override
            public void onADExpose() {
                if (wrapper.getAdInfo() != null) {
                    // Cache time is copied onto the AdInfo so the exposure report carries it.
                    wrapper.getAdInfo().setCacheTime(wrapper.getCacheTime());
                }
                AdReporter.reportAdExposure(wrapper.getAdInfo());
                SoftKeyboardUtil.getInstance().startCheckKeyboardStatus();

                if (wrapper.getAdInfo() != null)
                    AppInstallHook.watch(wrapper.getAdInfo().getPackageName());
            }

            @Override
            public void onReward(Map<String, Object> map) {
                // The SDK reward callback always verifies as true here, unlike the timer rule used
                // for full-screen video.
                if (wrapper.getAdInteractionListener() != null)
                    wrapper.getAdInteractionListener().onRewardVerify(true, 0, "");
                AdReporter.reportRewardVerify(wrapper.getAdInfo());
            }

            @Override
            public void onADClick() {
                if (wrapper.getAdInteractionListener() != null)
                    wrapper.getAdInteractionListener().onAdVideoBarClick();
                AdReporter.reportAdClick(wrapper.getAdInfo());
                //点击上报安装事件
                if (wrapper.getAdInfo() != null && wrapper.getAdInfo().isAppAd()
                        && !clicked) {
                    AdReporter.reportFirstClick(wrapper.getAdInfo());
                    GdtAdManager.addInstallListener(wrapper.getAdInfo().getPackageName(), wrapper.getAdInfo());
                    clicked = true;
                }
            }

            @Override
            public void onVideoComplete() {
                if (wrapper.getAdInteractionListener() != null)
                    wrapper.getAdInteractionListener().onVideoComplete();

                AdReporter.reportVideoComplete(wrapper.getAdInfo());
            }

            @Override
            public void onVideoCached() {

            }
        };

        final RewardVideoAD rewardVideoAD = new RewardVideoAD(UnionActivityUtils.getInstance().getCurrentActivity(),
                adSlot.getUnitId(), rewardVideoVideoListener);

        // 服务端验证回调参数
        try {
            // Verification sends the device id as user id and "unitId=" plus the unit id as custom
            // data; any exception is ignored so the load still proceeds.
            String rewardToken = adSlot.getUnitId();
            final ServerSideVerificationOptions.Builder builder =
                    new ServerSideVerificationOptions.Builder()
                            .setUserId(GlobalConfig.getDeviceId(AdTool.getAdTool().getContext()))// 服务端验证回调userId
                            .setCustomData("unitId=" + rewardToken);// 服务端验证回调customData
            rewardVideoAD.setServerSideVerificationOptions(builder.build());
        } catch (Exception e) {
        }
        rewardVideoVideoListener.getWrapper().setRewardVideoAD(rewardVideoAD);

        rewardVideoAD.loadAD();
    }

    /**
     * 加载开屏广告
     */
    public static void loadSplashAd(final UnionAdSlot adSlot,
                                    final UnionSplashAd.UnionSplashAdListener listener,
                                    final AdLoadCallback adLoadCallback,
                                    final String channel, long fetchDelay, final boolean isBuffer) {
        // Fetches a splash without showing it, with fetchDelay cast to int as the SDK timeout;
        // showing happens later via showSplashAd. A null slot ends with code 60001. On load the
        // wrapper gets an AdInfo and the listener the wrapper; a dismiss is reported as a skip,
        // and zoom-out support and events are delegated to the listener.
        if (adSlot == null) {
            if (listener != null) listener.onError(60001, "请求GDT开屏广告错误");
            AdReporter.reportLoadError(adSlot == null ? 0 : adSlot.getSlotId(), "gdt", 60001, "");
            BLogger.e("UAD_LOG", "请求GDT开屏广告错误 " + 60001, true);
            return;
        }

        AdReporter.reportRequestStart(adSlot, "gdt");
        BLogger.d("UAD_LOG", "请求GDT开屏广告 unitId=" + adSlot.getUnitId() + " timeout=" + fetchDelay);
        final UnionSplashAd mSplashAd = new SplashAdWrapper(null, "gdt");
        SplashAD ad = new SplashAD(UnionActivityUtils.getInstance().getCurrentActivity(), adSlot.getUnitId(), new SplashADZoomOutListener() {

            private boolean clicked = false;

            @Override
            public void onADDismissed() {
                AdReporter.reportAdSkip(mSplashAd.getAdInfo());
                if (mSplashAd.getInteractionListener() != null)
                    mSplashAd.getInteractionListener().onAdSkip();
            }

            @Override
            public void onNoAD(AdError adError) {
                // Buffered failures go to AdErrorReporter, others to AdReporter, before the
                // fallback rule runs.
                if (isBuffer)
                    AdErrorReporter.reportLoadFail(adSlot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
                else
                    AdReporter.reportLoadFail(adSlot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());

                BLogger.e("UAD_LOG", "请求GDT开屏广告失败 " + adError.getErrorCode() + " : " + adError.getErrorMsg(), true);
                if (adLoadCallback != null && !adLoadCallback.isFinished()) {
                    adLoadCallback.loadNext("gdt");
                } else if (listener != null) {
                    // The listener's message is prefixed with the request-failure text, unlike the
                    // other loaders, which pass the SDK message unchanged.
                    listener.onError(adError.getErrorCode(), "请求GDT开屏广告失败 " + adError.getErrorMsg());
                }
            }

            @Override
            public void onADPresent() {
                if (mSplashAd.getInteractionListener() != null)
                    mSplashAd.getInteractionListener().onAdShow(null);
            }

            @Override
            public void onADClicked() {
                if (mSplashAd.getInteractionListener() != null)
                    mSplashAd.getInteractionListener().onAdClick(null);
                AdReporter.reportAdClick(mSplashAd.getAdInfo());
                //点击上报安装事件
                if (mSplashAd.getAdInfo() != null && mSplashAd.getAdInfo().isAppAd()
                        && !clicked) {
                    AdReporter.reportFirstClick(mSplashAd.getAdInfo());
                    GdtAdManager.addInstallListener(mSplashAd.getAdInfo().getPackageName(), mSplashAd.getAdInfo());
                    clicked = true;
                }
            }

            @Override
            public void onADTick(long l) {

            }

            @Override
            public void onADExposure() {
                AdReporter.reportAdExposure(mSplashAd.getAdInfo());
            }

            @Override
            public boolean isSupportZoomOut() {
                // Zoom-out is supported only when a listener exists and says so.
                if (listener != null)
                    return listener.isSupportZoomOut();
                return false;
            }

            @Override
            public void onADLoaded(long l) {
                AdInfo adInfo = AdInfo.create(adSlot.getSlotId(), adSlot.getUnitId(), mSplashAd.getSplashAD());
                adInfo.setTag(channel);
                try {
                    // Same switch "2" ecpm rule as the other loaders; an exception leaves the cpm
                    // unset.
                    String cpm = "2".equals(adSlot.getWf_switch()) ? String.format("%.2f", mSplashAd.getSplashAD().getECPM() / 100f).replace(",", ".") : adSlot.getCpm();
                    if ("2".equals(adSlot.getWf_switch())) {
                        adInfo.setEcpm(mSplashAd.getSplashAD().getECPM());
                        adInfo.setEcpmLevel(mSplashAd.getSplashAD().getECPMLevel());
                    }
                    adInfo.setCpm(cpm);
                } catch (Exception ex) {

                }
                adInfo.setWfSort(adSlot.getWf_sort());
                adInfo.setWfSwitch(adSlot.getWf_switch());
                adInfo.setAppInfo(adSlot.getAppInfo());
                adInfo.setWebInfo(adSlot.getWebInfo());
                adInfo.setUnitId(adSlot.getUnitId());
                adInfo.setValidTime(adSlot.getValid_time());
                adInfo.setFetchDuration(System.currentTimeMillis() - adSlot.getStartFetchTime());
                mSplashAd.setAdInfo(adInfo);
                AdReporter.reportAdLoaded(adInfo);
                adInfo.setFetchDuration(0);

                if (listener != null)
                    listener.onLoad(mSplashAd);
                // The bidding type only chooses which success line is logged.
                if ("2".equals(adInfo.getBiddingType())) {
                    BLogger.d("UAD_LOG", "请求GDT bidding开屏广告成功 cpm=" + adInfo.getCpm());
                } else {
                    BLogger.d("UAD_LOG", "请求GDT开屏广告成功 cpm=" + adInfo.getCpm());
                }
            }

            @Override
            public void onZoomOut() {
                BLogger.d("UAD_LOG", "onZoomOut");
                if (listener != null)
                    listener.onZoomOut();
            }

            @Override
            public void onZoomOutPlayFinish() {
            }
        }, (int) fetchDelay);
        // The wrapper holds the SplashAD before the fetch so onADLoaded can read its ecpm.
        mSplashAd.setSplashAd(ad);
        ad.fetchAdOnly();
    }

    /**
     * Loads draw videos through a NativeUnifiedAD that overwrites the shared nativeAd field,
     * wrapping each item with the slot's scene and slot. An empty result follows the fallback
     * rule. In bidding mode load errors and failures are not reported, but the callback or
     * listener is still told.
     */
    public static void loadDrawVideoAd(final UnionAdSlot adSlot, final AdLoadCallback callback,
                                       final UnionDrawVideoAd.UnionDrawVideoAdListener listener,
                                       final String channel, final boolean isBidding) {
        if (adSlot == null) {
            if (listener != null) listener.onError(60001, "请求GDT draw广告错误");
            AdReporter.reportLoadError(adSlot == null ? 0 : adSlot.getSlotId(), "gdt", 60001, "");
            BLogger.e("UAD_LOG", "请求GDT draw广告错误 " + 60001, true);
            return;
        }
        BLogger.d("UAD_LOG", "请求GDT draw广告 adCount = " + adSlot.getAdCount());
        AdReporter.reportRequestStart(adSlot, "gdt");
        nativeAd = new NativeUnifiedAD(UnionActivityUtils.getInstance().getCurrentActivity(), adSlot.getUnitId(), new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                if (list == null || list.size() == 0) {
                    if (callback != null && !callback.isFinished()) {
                        callback.loadNext("gdt");
                    } else if (listener != null) {
                        listener.onError(-1, "请求GDT draw广告无返回数据");
                    }
                    if (!isBidding) {
                        AdReporter.reportLoadError(adSlot.getSlotId(), "gdt", 60008, "");
                    }
                    BLogger.e("UAD_LOG", "请求GDT draw广告无返回数据");
                    return;
                }
                BLogger.d("GDTHelper", "list.size()" + list.size());
                AdInfo adInfo;
                List<UnionDrawVideoAd> list2 = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    // AdInfo is built with the true flag before the data item, the form used only
                    // for draw video here.
                    adInfo = AdInfo.create(adSlot.getSlotId(), adSlot.getUnitId(), true, list.get(i));
                    adInfo.setTag(channel);
                    adInfo.setAppInfo(adSlot.getAppInfo());
                    adInfo.setWebInfo(adSlot.getWebInfo());
                    adInfo.setExpressWidth(adSlot.getExpressViewWidth());
                    adInfo.setExpressHeight(adSlot.getExpressViewHeight());
                    adInfo.setScreenType(adSlot.getScreenType());
                    adInfo.setTemplate(adSlot.getTemplate());
                    adInfo.setExpressWidth(adSlot.getExpressViewWidth());
                    adInfo.setExpressHeight(adSlot.getExpressViewHeight());
                    adInfo.setCpm(adSlot.getCpm());
                    adInfo.setWfSwitch(adSlot.getWf_switch());
                    adInfo.setWfSort(adSlot.getWf_sort());
                    adInfo.setValidTime(adSlot.getValid_time());
                    // Each item gets its own fetch duration for the loaded report, cleared right
                    // after.
                    adInfo.setFetchDuration(System.currentTimeMillis() - adSlot.getStartFetchTime());
                    DrawVideoAdWrapper drawVideoAdWrapper = new DrawVideoAdWrapper(list.get(i), adInfo, adSlot.getScene(), adSlot);
                    list2.add(drawVideoAdWrapper);

                    AdReporter.reportAdLoaded(adInfo);
                    adInfo.setFetchDuration(0);
                    BLogger.d("UAD_LOG", "请求GDT信息流广告成功 " + drawVideoAdWrapper.toString());
                }

                if (listener != null)
                    listener.onLoad(list2);
            }

            @Override
            public void onNoAD(AdError adError) {
                if (callback != null && !callback.isFinished()) {
                    callback.loadNext("gdt");
                } else if (listener != null) {
                    listener.onError(adError.getErrorCode(), adError.getErrorMsg());
                }
                if (!isBidding) {
                    AdReporter.reportLoadFail(adSlot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
                }
                BLogger.e("UAD_LOG", "请求GDT信息流广告失败 " + adError.getErrorCode() + " : " + adError.getErrorMsg());
            }
        });
        nativeAd.loadData(adSlot.getAdCount());
    }

    // ===============================================安装检测==================================================

    private static WeakHashMap<String, AdInfo> pendingInstallListeners;

    /**
     * Registers an AdInfo to be reported when its package installs; an empty package name or null
     * AdInfo is ignored. The map is created lazily on first use, and a second click for the same
     * package replaces the earlier AdInfo.
     */
    public static void addInstallListener(String packageName, AdInfo adx) {
        if (!TextUtils.isEmpty(packageName) && adx != null) {
            if (pendingInstallListeners == null) {
                pendingInstallListeners = new WeakHashMap<>();
            }

            BLogger.d("UAD_LOG", "添加进GDT安装监听队列 " + packageName);
            pendingInstallListeners.put(packageName, adx);
        }
    }

    /**
     * Removing the entry means each registration is reported at most once; returns true only when
     * an install was reported, and false when the map is absent, empty or lacks the package.
     */
    public static boolean reportInstallEvent(String packageName) {
        if (pendingInstallListeners != null && pendingInstallListeners.size() != 0) {
            AdInfo remove = pendingInstallListeners.remove(packageName);
            if (remove != null) {
                BLogger.d("UAD_LOG", "安装GDT广告事件上报 " + packageName);
                AdReporter.reportInstall(remove);
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true when the ad's request id equals the request id of any cached interstitial for
     * this slot. Any exception, including a null extra-info map or a null request id reaching
     * equals, yields false.
     */
    private static boolean hasCachedInterstitial(long slotId, UnifiedInterstitialAD ad) {
        boolean hasCached = false;
        try {
            //请求ID
            String requestId = (String) ad.getExtraInfo().get("request_id");
            if (AdPreloadManager.interstitialCache != null && AdPreloadManager.interstitialCache.size() > 0) {
                if (AdPreloadManager.interstitialCache.containsKey(slotId)) {
                    if (AdPreloadManager.interstitialCache.get(slotId) != null) {
                        if (AdPreloadManager.interstitialCache.get(slotId).size() > 0) {
                            for (int i = 0; i < AdPreloadManager.interstitialCache.get(slotId).size(); i++) {
                                if (requestId.equals(AdPreloadManager.interstitialCache.get(slotId).get(i).getAdInfo().getRequestId())) {
                                    hasCached = true;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {

        }
        return hasCached;
    }

    /**
     * Same check against the reward cache, except an empty or null request id is explicitly
     * treated as no match; exceptions also yield false.
     */
    private static boolean hasCachedRewardVideo(long slotId, RewardVideoAD ad) {
        boolean hasCached = false;
        try {
            //请求ID
            String requestId = (String) ad.getExtraInfo().get("request_id");
            BLogger.d("UAD_LOG", "请求GDT激励视频广告request_id: " + requestId, true);
            if (AdPreloadManager.rewardCache != null && AdPreloadManager.rewardCache.size() > 0) {
                if (AdPreloadManager.rewardCache.containsKey(slotId)) {
                    if (AdPreloadManager.rewardCache.get(slotId) != null) {
                        if (AdPreloadManager.rewardCache.get(slotId).size() > 0) {
                            for (int i = 0; i < AdPreloadManager.rewardCache.get(slotId).size(); i++) {
                                if (!TextUtils.isEmpty(requestId) && requestId.equals(AdPreloadManager.rewardCache.get(slotId).get(i).getAdInfo().getRequestId())) {
                                    hasCached = true;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {

        }
        return hasCached;
    }

}
