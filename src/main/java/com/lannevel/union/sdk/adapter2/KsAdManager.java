/*
 * Adapts the KsAdSDK library to the union ad layer. initSdk configures the library once and sets a
 * static flag that every loader checks before it sends a request. Each loader turns a UnionAdSlot
 * into a KsScene and asks the library's load manager for ads. The asynchronous callbacks wrap each
 * returned ad with an AdInfo built from the slot's fields and report the load. Failures either
 * reach the caller's listener or move an AdLoadCallback waterfall on to its next source. The
 * bidding methods send win or loss prices to the library ad objects, and two static collections
 * map app package names to the AdInfo to report when that app is installed.
 */
package com.lannevel.union.sdk.adapter2;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsCustomController;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.kwad.sdk.api.SdkConfig;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.adx.sdk.utils.AppListUtils;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.utils.PxUtils;
import com.lannevel.union.sdk.bidding.AdCacheChecker;
import com.lannevel.union.sdk.bidding.BiddingReportUtil;
import com.lannevel.union.sdk.fullscreen.AdInfo;
import com.lannevel.union.sdk.fullscreen.DrawVideoAdWrapper;
import com.lannevel.union.sdk.fullscreen.FeedAdWrapper;
import com.lannevel.union.sdk.fullscreen.FullScreenVideoAdWrapper;
import com.lannevel.union.sdk.fullscreen.InteractionAdWrapper;
import com.lannevel.union.sdk.fullscreen.RewardVideoAdWrapper;
import com.lannevel.union.sdk.fullscreen.SplashAdWrapper;
import com.lannevel.union.sdk.adapter.AdLoadCallback;
import com.lannevel.union.sdk.report.AdErrorReporter;
import com.lannevel.union.sdk.report.AdReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * A static-only adapter, so callers use the class methods directly and keep no instance, and all
 * of its state lives in the three static fields below.
 */
public class KsAdManager {
     /**
      * Starts false and becomes true only after KsAdSDK.init returns without throwing. No shown
      * code sets it back, and each load method refuses to send a request while it is false.
      */
     private static boolean sInitialized = false;
     /**
      * Stays null until the first addInstallListener call creates it, and onAppInstalled treats a
      * null map the same as an empty one.
      */
     private static WeakHashMap<String, AdInfo> sInstallListeners = null;
     /**
      * Holds each package name at most once, because addInstallListener checks contains before
      * adding and onAppInstalled removes the name again.
      */
     private static final List<String> sInstallKeys = new ArrayList<>();
 
     // Screen width in dp, 640 when no context is available
     private static float getScreenWidthDp(Context context) {
         if (context == null) {
             return 640.0f;
         }
         // A density of zero or below is replaced by 1 in the division, so a bad density yields
         // the raw pixel width instead of a division by zero.
         float f = context.getResources().getDisplayMetrics().density;
         // Adding 0.5 makes the later int cast in loadFeedAd round rather than truncate. For
         // example, 1080 px at density 2.75 is 392.73 dp, plus 0.5 gives 393.23, which becomes
         // 393.
         return (((float) context.getResources().getDisplayMetrics().widthPixels) / (f > 0.0f ? f : 1.0f)) + 0.5f;
    }

    /**
     * Handles only three pairings in which both ads have the same union type: reward video, splash
     * or interstitial. The competing ad's cpm is scaled by 100 and passed to the KS ad's
     * setBidEcpm, and then a "third_bidding_win" event is reported. Any other pairing returns
     * without a report, and any exception is reported as a bidding error instead.
     */
    public static void sendWinNotification(long slotId, Object ksAd, Object otherAd) {
        try {
            AdInfo adInfo;
            // An instanceof test is false for null, so entering this branch means both arguments
            // are non-null reward video ads. The getAdInfo check that follows still guards against
            // a missing AdInfo.
            if ((ksAd instanceof UnionRewardVideoAd) && (otherAd instanceof UnionRewardVideoAd)) {
                if (ksAd == null || ((UnionRewardVideoAd) ksAd).getAdInfo() == null) {
                    return;
                }
                double bidEcpm;
                if (otherAd != null) {
                    // The lowest cpm comes from the adx manager for the competing ad's adx slot,
                    // and it replaces that ad's cpm only when the cpm is exactly the string "1".
                    int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) otherAd).getAdInfo().getAdxSlotId());
                    // For example, a cpm of "1" with a lowest cpm of 5 parses "5", giving 500.0,
                    // while a cpm of "8.3" gives 830.0. A non-numeric cpm throws
                    // NumberFormatException, which the catch below reports.
                    bidEcpm = Double.parseDouble("1".equals(((UnionRewardVideoAd) otherAd).getAdInfo().getCpm()) ? "" + lowestCpm : ((UnionRewardVideoAd) otherAd).getAdInfo().getCpm()) * 100.0d;
                    BiddingReportData winReportData = BiddingReportUtil.getWinReportData("ks", (UnionRewardVideoAd) ksAd, (UnionRewardVideoAd) otherAd);
                    // A report record with a non-empty source overrides the price. Its cpm, scaled
                    // by 100, becomes the bid, and the competing ad's AdInfo receives the bid
                    // price and source. For example, a report cpm of 6.2 gives a bid of 620.0 and
                    // a bid price of "6.2".
                    if (!TextUtils.isEmpty(winReportData.getSource())) {
                        bidEcpm = winReportData.getReportCpm() * 100.0d;
                        ((UnionRewardVideoAd) otherAd).getAdInfo().setBidPrice("" + bidEcpm / 100.0d);
                        ((UnionRewardVideoAd) otherAd).getAdInfo().setBiddingSource(winReportData.getSource());
                    }
                } else {
                    // Uses the slot's average cpm, scaled by 100 in the same way, as the price
                    // when there is no competing ad.
                    bidEcpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100.0d;
                }
                // The line after this log casts ksAd to RewardVideoAdWrapper, so a reward ad of
                // any other concrete class throws ClassCastException, and the catch reports it as
                // a bidding error.
                BLogger.d("UAD_BIDDING_LOG", "KS sendWinNotification setBidEcpm=" + ((UnionRewardVideoAd) ksAd).getAdInfo().getRequestId(), true);
                ((RewardVideoAdWrapper) ksAd).getKsRewardVideoAd().setBidEcpm(((UnionRewardVideoAd) ksAd).getAdInfo().getRequestId(), (long) bidEcpm);
                // Kept for the shared win report after the branches, which describes the KS ad
                // rather than the competitor.
                adInfo = ((UnionRewardVideoAd) ksAd).getAdInfo();
            } else if ((ksAd instanceof UnionSplashAd) && (otherAd instanceof UnionSplashAd)) {
                // Reaching this branch means both ads are non-null splash ads, and only the KS
                // ad's AdInfo is checked before use.
                if (ksAd == null || ((UnionSplashAd) ksAd).getAdInfo() == null) {
                    return;
                }
                // The cpm string is parsed as a decimal and scaled by 100. For example, "12.5"
                // gives 1250.
                long bidEcpm = (long) (Double.parseDouble(((UnionSplashAd) otherAd).getAdInfo().getCpm()) * 100.0d);
                // Unlike the reward branch, the splash branch uses the competitor's cpm as given,
                // with no lowest-cpm substitution and no report-data override.
                BLogger.d("UAD_BIDDING_LOG", "开屏KS sendWinNotification setBidEcpm=" + bidEcpm, true);
                ((UnionSplashAd) ksAd).getKsSplashAd().setBidEcpm(((UnionSplashAd) ksAd).getAdInfo().getRequestId(), bidEcpm);
                adInfo = ((UnionSplashAd) ksAd).getAdInfo();
            } else if ((ksAd instanceof UnionInteractionAd) && (otherAd instanceof UnionInteractionAd)) {
                // Guards the KS interstitial's AdInfo. The competitor's AdInfo is used without a
                // check, so a null AdInfo there ends in the catch.
                if (ksAd == null || ((UnionInteractionAd) ksAd).getAdInfo() == null) {
                    return;
                }
                // The price is computed inside the next call as the competitor's cpm times 100,
                // truncated to long. For example, "4.567" gives 456.
                BLogger.d("UAD_BIDDING_LOG", "插屏KS sendWinNotification setBidEcpm=" + ((UnionInteractionAd) ksAd).getAdInfo().getRequestId(), true);
                ((UnionInteractionAd) ksAd).getKsInterstitialAd().setBidEcpm(((UnionInteractionAd) ksAd).getAdInfo().getRequestId(), (long) (Double.parseDouble(((UnionInteractionAd) otherAd).getAdInfo().getCpm()) * 100.0d));
                // Stored for the shared report below, as in the other two branches.
                adInfo = ((UnionInteractionAd) ksAd).getAdInfo();
            } else {
                // Mixed or unsupported ad types end here with no report of any kind.
                return;
            }
            // Runs only after one of the three branches has called setBidEcpm, so every win report
            // follows a price sent to the library.
            AdReporter.reportBidding("ks", slotId, adInfo, otherAd, "third_bidding_win");
        } catch (Exception e) {
            // Catches parse, cast and null failures from any branch, and records only the error
            // message under the "third_bidding_win" event.
            AdReporter.reportBiddingError("ks", slotId, "third_bidding_win", e.getLocalizedMessage());
        }
    }

    /**
     * Tells the losing KS ad the winner's price through reportAdExposureFailed with code 2 and an
     * AdExposureFailedReason whose winEcpm is the winner's cpm times 100, truncated to int. The ad
     * type is chosen in this order: reward video, then splash, then interstitial. A reward loss
     * with no winner falls back to the slot's average cpm.
     */
    public static void sendLossNotification(long slotId, Object winAd, Object ksAd, int reasonCode) {
        try {
            AdInfo adInfo;
            // The type tests accept a match on either argument, so the casts below assume both
            // share that type. A mismatch throws ClassCastException, and the catch reports it.
            if (!(winAd instanceof UnionRewardVideoAd) && !(ksAd instanceof UnionRewardVideoAd)) {
                if (winAd instanceof UnionSplashAd || ksAd instanceof UnionSplashAd) {
                    // For example, a winning cpm of "3.456" gives 345.6, and the int cast below
                    // stores 345.
                    double winEcpm = Double.parseDouble(((UnionSplashAd) winAd).getAdInfo().getCpm()) * 100.0d;
                    AdExposureFailedReason reason = new AdExposureFailedReason();
                    reason.winEcpm = (int) winEcpm;
                    ((UnionSplashAd) ksAd).getKsSplashAd().reportAdExposureFailed(2, reason);
                    // The splash loss is reported with the winner's AdInfo and returns here, so it
                    // skips the shared report at the end.
                    AdReporter.reportBidding("ks", slotId, ((UnionSplashAd) winAd).getAdInfo(), ksAd, "third_bidding_loss");
                    return;
                }
                // Neither argument is an interstitial at this point, so the call ends without
                // reporting anything.
                if (!(winAd instanceof UnionInteractionAd) && !(ksAd instanceof UnionInteractionAd)) {
                    return;
                }
                double winEcpm = Double.parseDouble(((UnionInteractionAd) winAd).getAdInfo().getCpm()) * 100.0d;
                AdExposureFailedReason reason = new AdExposureFailedReason();
                reason.winEcpm = (int) winEcpm;
                ((UnionInteractionAd) ksAd).getKsInterstitialAd().reportAdExposureFailed(2, reason);
                // The interstitial loss uses the winner's AdInfo for the shared report below.
                adInfo = ((UnionInteractionAd) winAd).getAdInfo();
            } else {
                // Handles the reward case with a winner that carries an AdInfo. The no-winner
                // fallback is further down.
                if (winAd != null && ((UnionRewardVideoAd) winAd).getAdInfo() != null) {
                    int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) winAd).getAdInfo().getAdxSlotId());
                    // Uses the same "1" rule as the win path. For example, a winner cpm of "1"
                    // with a lowest cpm of 3 gives 300.0.
                    double winEcpm = Double.parseDouble("1".equals(((UnionRewardVideoAd) winAd).getAdInfo().getCpm()) ? "" + lowestCpm : ((UnionRewardVideoAd) winAd).getAdInfo().getCpm()) * 100.0d;
                    String winBidder;
                    // The bidder name is derived from the winner's platform: "gdt" maps to "ylh",
                    // "tt" stays "tt", and any other value maps to "ks". The name appears only in
                    // the log lines.
                    if ("gdt".equals(((UnionRewardVideoAd) winAd).getAdInfo().getPlatform())) {
                        winBidder = "ylh";
                    } else if ("tt".equals(((UnionRewardVideoAd) winAd).getAdInfo().getPlatform())) {
                        winBidder = "tt";
                    } else {
                        winBidder = "ks";
                    }
                    BLogger.d("UAD_BIDDING_LOG", "KS sendLossNotification reportPrice=" + winEcpm + " win_bidder=" + winBidder, true);
                    BiddingReportData lossReportData = BiddingReportUtil.getLossReportData("ks", (UnionRewardVideoAd) winAd, (UnionRewardVideoAd) ksAd);
                    // The report-data price replaces the winning price only when its source is
                    // non-empty and it is strictly lower. For example, a winning price of 900 and
                    // a report cpm of 7.5 give 750, and the KS ad's bid price becomes "7.5". A
                    // report cpm of 10 gives 1000, which is not lower, so 900 stays.
                    if (!TextUtils.isEmpty(lossReportData.getSource()) && lossReportData.getReportCpm() * 100.0d < winEcpm) {
                        winEcpm = lossReportData.getReportCpm() * 100.0d;
                        ((UnionRewardVideoAd) ksAd).getAdInfo().setBidPrice("" + winEcpm / 100.0d);
                        ((UnionRewardVideoAd) ksAd).getAdInfo().setBiddingSource(lossReportData.getSource());
                        BLogger.e("UAD_BIDDING_LOG", "KS sendLossNotification reportPrice2=" + winEcpm + " win_bidder=" + winBidder, true);
                    }
                    AdExposureFailedReason reason = new AdExposureFailedReason();
                    // The price is truncated to int, so 750.9 is sent as 750.
                    reason.winEcpm = (int) winEcpm;
                    ((RewardVideoAdWrapper) ksAd).getKsRewardVideoAd().reportAdExposureFailed(2, reason);
                    // The reward loss is reported with the winner's AdInfo and returns, so it
                    // skips the shared report at the end.
                    AdReporter.reportBidding("ks", slotId, ((UnionRewardVideoAd) winAd).getAdInfo(), ksAd, "third_bidding_loss");
                    return;
                }
                // Reached when winAd is null or has no AdInfo. A non-null winner without an
                // AdInfo, or a null KS ad, ends the call here without a report.
                if (winAd != null || ksAd == null) {
                    return;
                }
                // No competing ad: report the average cpm as the winning price
                double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                // Logs the fallback price before it is sent to the library.
                BLogger.d("UAD_BIDDING_LOG", "KS sendLossNotification avgCpm=" + avgCpm + " win_bidder=onLine", true);
                AdExposureFailedReason reason = new AdExposureFailedReason();
                // The average cpm is multiplied by 100 and truncated to int, like the branches above.
                reason.winEcpm = (int) (avgCpm * 100.0d);
                ((RewardVideoAdWrapper) ksAd).getKsRewardVideoAd().reportAdExposureFailed(2, reason);
                // With no winner there is no AdInfo to attach, so the shared report below receives
                // null.
                adInfo = null;
            }
            // Only the interstitial path and the no-winner reward path reach this shared loss
            // report.
            AdReporter.reportBidding("ks", slotId, adInfo, ksAd, "third_bidding_loss");
        } catch (Exception e) {
            // Unlike the win path, failures are logged as well as reported.
            BLogger.e("UAD_BIDDING_LOG", "sendLossNotification error=" + e.getMessage());
            AdReporter.reportBiddingError("ks", slotId, "third_bidding_loss", e.getLocalizedMessage());
        }
    }

    /**
     * Does nothing when the app id is empty, and does nothing when the library is already
     * initialized, so repeat calls are harmless. If init throws, the flag stays false and a later
     * call tries again.
     */
    public static void initSdk(Context context, String ksAppId, boolean debug) {
        try {
            if (!TextUtils.isEmpty(ksAppId)) {
                if (!sInitialized) {
                    // The app name is the host package name. The custom controller reads device
                    // identifiers from GlobalConfig and the installed-package list from
                    // AppListUtils, and every can method in it returns false.
                    KsAdSDK.init(context, new SdkConfig.Builder().appId(ksAppId).appName(context.getPackageName()).showNotification(true).customController(new KsCustomController() {
                        public String getImei() {
                            return GlobalConfig.getImei();
                        }

                        public String getAndroidId() {
                            return GlobalConfig.getAndroidId();
                        }

                        public String getOaid() {
                            return GlobalConfig.getOAID();
                        }

                        public String getMacAddress() {
                            return GlobalConfig.getMac();
                        }

                        public List<String> getInstalledPackages() {
                            // The context captured here is the one passed to initSdk, and it is
                            // used whenever the library later asks for the package list.
                            return AppListUtils.getInstance().getInstalledPackages(context);
                        }

                        public boolean canUseOaid() {
                            return false;
                        }

                        public boolean canUseMacAddress() {
                            return false;
                        }

                        public boolean canUsePhoneState() {
                            return false;
                        }

                        public boolean canReadLocation() {
                            return false;
                        }

                        public boolean canReadInstalledPackages() {
                            return false;
                        }
                    }).debug(debug).build());
                    // Set only after init returns, so a throwing init leaves the loaders blocked.
                    sInitialized = true;
                    // Reports the status 1 with an empty message when init succeeds. The catch
                    // reports 0 instead.
                    AdReporter.reportSdkInit("ks", 1, "");
                    BLogger.d("UAD_LOG", "快手SDK初始化成功", true);
                }
            }
        } catch (Exception e) {
            // A null exception message is sent as an empty string.
            AdReporter.reportSdkInit("ks", 0, e.getMessage() != null ? e.getMessage() : "");
            BLogger.e("UAD_LOG", "快手SDK初始化失败", true);
            e.printStackTrace();
        }
    }

    /**
     * The play config passed to the library is fixed: every getter returns a constant, with no
     * landscape, no thirty-second skip, sound off and a null scene. Its setters ignore their
     * input, so the library cannot change these values. A null ad shows nothing and reports a show
     * with no AdInfo.
     */
    public static void showInterstitialAd(KsInterstitialAd ksInterstitialAd, AdInfo adInfo, Activity mContext) {
        if (ksInterstitialAd != null) {
            ksInterstitialAd.showInterstitialAd(mContext, new KsVideoPlayConfig() {
                public boolean isShowLandscape() {
                    return false;
                }

                public void setShowLandscape(boolean showLandscape) {
                }

                public boolean isSkipThirtySecond() {
                    return false;
                }

                public void setSkipThirtySecond(boolean skipThirtySecond) {
                }

                public boolean isVideoSoundEnable() {
                    return false;
                }

                public void setVideoSoundEnable(boolean videoSoundEnable) {
                }

                public String getShowScene() {
                    return null;
                }

                public void setShowScene(String showScene) {
                }
            });
        } else {
            AdReporter.reportShow((AdInfo) null, "ks");
        }
    }

    /**
     * Requests template feed ads, sized in pixels from the slot's dp width and height, and hands
     * every returned ad to the listener in one list.
     */
    public static void loadFeedAd(final UnionAdSlot slot, final UnionFeedAd.UnionFeedAdListener listener, final AdLoadCallback callback, final String mediationName, final boolean biddingMode) {
        // Holds the slot id for the error report. The success path overwrites it with the parsed
        // unit id.
        long posId = 0;
        // The listener always receives code 60006. The reported code changes to 60001 only when
        // the SDK is initialized, which means the slot was null, and the log always shows 60006.
        if (slot == null || !sInitialized) {
            int errorCode = 60006;
            if (listener != null) {
                listener.onError(60006, "请求KS信息流广告错误");
            }
            if (slot != null) {
                posId = slot.getSlotId();
            }
            if (sInitialized) {
                errorCode = 60001;
            }
            AdReporter.reportLoadError(posId, "ks", errorCode, "");
            BLogger.e("UAD_LOG", "请求KS信息流广告错误 " + 60006, true);
            return;
        }
        // A width of 0 means the full screen width. For example, a 0 width on a 1080 px, density
        // 3.0 screen gives 360.5 dp, and the int cast makes it 360.
        float screenWidthDp = slot.getExpressViewWidth() == 0.0f ? getScreenWidthDp(AdUnionTool.getAdTool().getContext()) : slot.getExpressViewWidth();
        int dpToPx = PxUtils.dpToPx(AdUnionTool.getAdTool().getContext(), (int) screenWidthDp);
        // The height is converted with no fallback, so a 0 height is sent as 0 px.
        int dpToPx2 = PxUtils.dpToPx(AdUnionTool.getAdTool().getContext(), (int) slot.getExpressViewHeight());
        BLogger.d("UAD_LOG", "请求KS信息流广告 unitId = " + slot.getUnitId() + " expressViewWidth=" + screenWidthDp + " width=" + dpToPx + " height=" + dpToPx2);
        // A unit id that is not a number leaves posId at 0, and the request is still sent with
        // that id.
        try {
            posId = Long.parseLong(slot.getUnitId());
        } catch (Exception e2) {
        }
        // The number of ads requested comes from the slot's ad count.
        KsScene build = new KsScene.Builder(posId).width(dpToPx).height(dpToPx2).adNum(slot.getAdCount()).build();
        // The request is reported before loading starts, and the outcome is reported from the
        // callbacks.
        AdReporter.reportRequest(slot, "ks");
        KsAdSDK.getLoadManager().loadConfigFeedAd(build, new KsLoadManager.FeedAdListener() {
            public void onError(int code, String message) {
                // The waterfall rule used by every loader: with no callback, or when this source
                // is the last one, the listener gets the error. Otherwise loadNext("ks") moves on,
                // and this listener is not told.
                if (callback == null || callback.isLast()) {
                    if (listener != null) {
                        listener.onError(code, message);
                    }
                } else {
                    callback.loadNext("ks");
                }
                // In bidding mode, feed load errors are not reported at all.
                if (!biddingMode) {
                    AdReporter.reportLoadError(slot, "ks", 60007, code + ":" + message);
                }
                BLogger.e("UAD_LOG", "请求KS信息流模版广告失败 " + code + " : " + message);
            }

            public void onFeedAdLoad(List<KsFeedAd> list) {
                // An empty or null list is treated like an error, and the listener gets -1. Unlike
                // onError, this report is sent even in bidding mode.
                if (list == null || list.size() == 0) {
                    if (callback == null || callback.isLast()) {
                        if (listener != null) {
                            listener.onError(-1, "请求KS信息流模版广告无返回数据");
                        }
                    } else {
                        callback.loadNext("ks");
                    }
                    AdReporter.reportLoadError(slot.getSlotId(), "ks", 60008, "");
                    BLogger.e("UAD_LOG", "请求KS信息流模版广告无返回数据");
                    return;
                }
                // Each returned ad gets its own AdInfo, built from the same slot fields.
                List<UnionFeedAd> feedAds = new ArrayList();
                for (int i = 0; i < list.size(); i++) {
                    AdInfo create = AdInfo.create(slot.getSlotId(), slot.getUnitId(), (KsFeedAd) list.get(i));
                    create.setSourceTag(mediationName);
                    create.setAppInfo(slot.getAppInfo());
                    create.setWebInfo(slot.getWebInfo());
                    create.setTemplate(slot.getTemplate());
                    create.setExpressWidth(slot.getExpressViewWidth());
                    create.setExpressHeight(slot.getExpressViewHeight());
                    create.setCpm(slot.getCpm());
                    create.setWfSwitch(slot.getWf_switch());
                    create.setWfSort(slot.getWf_sort());
                    create.setValidTime(slot.getValid_time());
                    UnionFeedAd wrapper = new FeedAdWrapper(list.get(i), create, biddingMode, slot);
                    // Wrappers are collected only when there is a listener to receive them, but
                    // every ad is still reported as loaded.
                    if (listener != null) {
                        feedAds.add(wrapper);
                    }
                    AdReporter.reportAdLoaded(create);
                    BLogger.d("UAD_LOG", "请求KS信息流模版广告成功 " + wrapper.toString());
                }
                // All ads go to the listener in a single onLoad call after the loop.
                if (listener != null) {
                    listener.onLoad(feedAds);
                }
            }
        });
    }

    /**
     * Loads one full-screen video. In bidding mode, load errors go to AdErrorReporter instead of
     * AdReporter, and the ready report is skipped.
     */
    public static void loadFullScreenVideoAd(final UnionAdSlot slot, final UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener, final AdLoadCallback callback, final String mediationName, final boolean biddingMode) {
        long posId = 0;
        if (slot == null || !sInitialized) {
            // The code is 60006 when the SDK is not initialized, and 60001 when it is initialized
            // but the slot is null.
            int errorCode = 60006;
            if (listener != null) {
                listener.onError(60006, "请求KS全屏视频广告错误");
            }
            if (slot != null) {
                posId = slot.getSlotId();
            }
            if (sInitialized) {
                errorCode = 60001;
            }
            if (biddingMode) {
                AdErrorReporter.reportLoadError(posId, "ks", errorCode, "");
            } else {
                AdReporter.reportLoadError(posId, "ks", errorCode, "");
            }
            BLogger.e("UAD_LOG", "请求KS全屏视频广告错误60006", true);
            return;
        }
        // Sets the caller's slot to request one ad, and only the first returned ad is used.
        slot.setAdCount(1);
        BLogger.d("UAD_LOG", "请求KS全屏视频广告 adCount = " + slot.getAdCount(), !biddingMode);
        try {
            posId = Long.parseLong(slot.getUnitId());
        } catch (Exception e2) {
        }
        // The scene carries only the position id, with no size or ad count.
        KsScene build = new KsScene.Builder(posId).build();
        // Records the request along with the bidding flag before the asynchronous load starts.
        AdReporter.reportLoadRequest(slot, "ks", biddingMode);
        KsAdSDK.getLoadManager().loadFullScreenVideoAd(build, new KsLoadManager.FullScreenVideoAdListener() {
            public void onError(int code, String message) {
                // This loader reports the error before making the waterfall decision, which is the
                // reverse of the feed loader's order.
                if (biddingMode) {
                    AdErrorReporter.reportLoadError(slot, "ks", 60007, code + ":" + message);
                } else {
                    AdReporter.reportLoadError(slot, "ks", 60007, code + ":" + message);
                }
                BLogger.e("UAD_LOG", "请求KS全屏视频广告失败 " + code + " : " + message, !biddingMode);
                if (callback == null || callback.isLast()) {
                    if (listener != null) {
                        listener.onError(code, message);
                    }
                } else {
                    callback.loadNext("ks");
                }
            }

            public void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> list) {
                // An empty result goes through the same waterfall as an error. It is reported with
                // code 60008, and the listener gets -1.
                if (list == null || list.size() == 0) {
                    if (callback == null || callback.isLast()) {
                        if (listener != null) {
                            listener.onError(-1, "请求KS全屏视频广告无返回数据");
                        }
                    } else {
                        callback.loadNext("ks");
                    }
                    if (biddingMode) {
                        AdErrorReporter.reportLoadError(slot.getSlotId(), "ks", 60008, "");
                    } else {
                        AdReporter.reportLoadError(slot.getSlotId(), "ks", 60008, "");
                    }
                    BLogger.e("UAD_LOG", "请求KS全屏视频广告无返回数据", !biddingMode);
                    return;
                }
                // Any ads after the first are ignored.
                AdInfo create = AdInfo.create(slot.getSlotId(), slot.getUnitId(), (KsFullScreenVideoAd) list.get(0));
                create.setSourceTag(mediationName);
                create.setAppInfo(slot.getAppInfo());
                create.setWebInfo(slot.getWebInfo());
                create.setCpm(slot.getCpm());
                create.setValidTime(slot.getValid_time());
                create.setWfSwitch(slot.getWf_switch());
                create.setWfSort(slot.getWf_sort());
                create.setAdType("1");
                // The fetch duration is the time since the slot started fetching. For example, a
                // start of 1000 and a current time of 1350 give 350 ms.
                create.setFetchDuration(System.currentTimeMillis() - slot.getStartFetchTime());
                create.setReqCount(slot.getReq_count());
                create.setRtyCn(slot.getRty_cn());
                create.setForce(slot.isIs_force());
                UnionFullScreenVideoAd wrapper = new FullScreenVideoAdWrapper((KsFullScreenVideoAd) list.get(0), create);
                AdReporter.reportAdLoaded(create);
                // Reset after the loaded report, so reportAdReady below and any later reader of
                // this AdInfo see 0 instead of the load time.
                create.setFetchDuration(0L);
                // Outside bidding mode, the ad is reported ready as soon as it loads.
                if (!biddingMode) {
                    AdReporter.reportAdReady(create);
                }
                BLogger.d("UAD_LOG", "请求KS全屏视频广告成功", !biddingMode);
                // The listener gets the wrapper before the waterfall callback is told that an ad
                // loaded.
                if (listener != null) {
                    listener.onLoad(wrapper);
                }
                if (callback != null) {
                    callback.onAdLoaded();
                }
            }

            // The library's result callback is left empty, and all handling happens in the load
            // callback above.
            public void onFullScreenVideoResult(List<KsFullScreenVideoAd> list) {
            }
        });
    }

    /**
     * Unlike the other loaders, there is no null-slot check here. The slot is dereferenced
     * on the first line, so a null slot throws a NullPointerException.
     */
    public static void loadInteractionAd(final UnionAdSlot slot, final UnionInteractionAd.UnionInteractionAdListener listener, final AdLoadCallback callback, final String mediationName, final boolean biddingMode) {
        // The log line reads the slot first, and a missing load manager is treated like an
        // uninitialized SDK.
        BLogger.d("UAD_LOG", "请求KS插屏广告 adCount = " + slot.getAdCount() + " unitId = " + slot.getUnitId());
        if (!sInitialized || KsAdSDK.getLoadManager() == null) {
            if (listener != null) {
                listener.onError(60006, "请求KS插屏广告错误");
            }
            // Always reports 60006 here. Unlike the other loaders, this one has no 60001 case.
            AdReporter.reportLoadError(slot.getSlotId(), "ks", 60006, "");
            BLogger.e("UAD_LOG", "请求KS插屏广告错误60006", true);
            return;
        }
        // A unit id that is not a number leaves posId at 0.
        long posId = 0;
        try {
            posId = Long.parseLong(slot.getUnitId());
        } catch (Exception e) {
        }
        // Asks for a single ad, but the loop below handles however many the library returns.
        KsScene build = new KsScene.Builder(posId).adNum(1).build();
        AdReporter.reportRequest(slot, "ks");
        KsAdSDK.getLoadManager().loadInterstitialAd(build, new KsLoadManager.InterstitialAdListener() {
            public void onError(int code, String message) {
                if (callback == null || callback.isLast()) {
                    if (listener != null) {
                        listener.onError(code, message);
                    }
                } else {
                    callback.loadNext("ks");
                }
                // Interstitial load errors are reported whatever the bidding mode.
                AdReporter.reportLoadError(slot, "ks", 60007, code + ":" + message);
                BLogger.e("UAD_LOG", "请求KS模版插屏广告失败 " + code + " : " + message);
            }

            // The request-result callback is left empty.
            public void onRequestResult(int i) {
            }

            public void onInterstitialAdLoad(List<KsInterstitialAd> list) {
                // An empty result is handled like an error, and the listener gets -1.
                if (list == null || list.size() == 0) {
                    if (callback == null || callback.isLast()) {
                        if (listener != null) {
                            listener.onError(-1, "请求KS模版插屏广告无返回数据");
                        }
                    } else {
                        callback.loadNext("ks");
                    }
                    AdReporter.reportLoadError(slot.getSlotId(), "ks", 60008, "");
                    BLogger.e("UAD_LOG", "请求KS模版插屏广告无返回数据");
                    return;
                }
                List<UnionInteractionAd> objWrapper = new ArrayList();
                for (int i = 0; i < list.size(); i++) {
                    AdInfo create = AdInfo.create(slot.getSlotId(), slot.getUnitId(), (KsInterstitialAd) list.get(i));
                    create.setSourceTag(mediationName);
                    create.setAppInfo(slot.getAppInfo());
                    create.setWebInfo(slot.getWebInfo());
                    create.setTemplate(slot.getTemplate());
                    create.setExpressWidth(slot.getExpressViewWidth());
                    create.setExpressHeight(slot.getExpressViewHeight());
                    try {
                        String cpm;
                        // With a waterfall switch of "2", the price comes from the ad itself. For
                        // example, an ECPM of 1234 becomes 12.34, formatted as "12.34". The comma
                        // replace handles locales whose decimal separator is a comma, turning
                        // "12,34" into "12.34".
                        if ("2".equals(slot.getWf_switch())) {
                            create.setEcpm(list.get(i).getECPM());
                            cpm = String.format("%.2f", new Object[]{Float.valueOf(((float) ((KsInterstitialAd) list.get(i)).getECPM()) / 100.0f)}).replace(",", ".");
                        } else {
                            // With any other switch value, the slot's configured cpm is used.
                            cpm = slot.getCpm();
                        }
                        create.setCpm(cpm);
                    } catch (Exception e) {
                        Log.e("UAD_BIDDING_LOG", "setCpm error:" + e.getMessage());
                    }
                    create.setRtyCn(slot.getRty_cn());
                    create.setWfSwitch(slot.getWf_switch());
                    create.setWfSort(slot.getWf_sort());
                    create.setValidTime(slot.getValid_time());
                    // Measured per ad, so ads later in the list show slightly longer durations.
                    create.setFetchDuration(System.currentTimeMillis() - slot.getStartFetchTime());
                    UnionInteractionAd wrapper = new InteractionAdWrapper((KsInterstitialAd) list.get(i), create, biddingMode, slot);
                    if (listener != null) {
                        objWrapper.add(wrapper);
                    }
                    AdReporter.reportAdLoaded(create);
                    create.setFetchDuration(0L);
                    // Ready is reported only outside bidding mode, as in the reward and
                    // full-screen loaders.
                    if (!biddingMode) {
                        AdReporter.reportAdReady(create);
                    }
                    BLogger.d("UAD_LOG", "请求KS插屏模版广告成功 " + wrapper.toString());
                }
                if (listener != null) {
                    // The listener receives every wrapped ad together.
                    listener.onLoad(objWrapper);
                }
            }
        });
    }

    /**
     * Loads one reward video, or in bidding mode reuses a cached ad for the unit. Its requests
     * carry reward callback extras: the device id as the third-party user id and the unit id in
     * the extra data.
     */
    public static void loadRewardVideoAd(final UnionAdSlot slot, final UnionRewardVideoAd.UnionRewardVideoAdListener listener, final AdLoadCallback callback, final String mediationName, final boolean biddingMode) {
        long posId = 0;
        if (slot == null || !sInitialized) {
            int errorCode = 60006;
            if (listener != null) {
                listener.onError(60006, "请求KS激励视频广告错误");
            }
            // Both branches compute the same code: 60006 when the SDK is not initialized and 60001
            // when only the slot is null. The only difference is which reporter receives it.
            if (biddingMode) {
                if (slot != null) {
                    posId = slot.getSlotId();
                }
                if (sInitialized) {
                    errorCode = 60001;
                }
                AdErrorReporter.reportLoadError(posId, "ks", errorCode, "");
            } else {
                if (slot != null) {
                    posId = slot.getSlotId();
                }
                if (sInitialized) {
                    errorCode = 60001;
                }
                AdReporter.reportLoadError(posId, "ks", errorCode, "");
            }
            BLogger.e("UAD_LOG", "请求KS激励视频广告错误60006", true);
            return;
        }
        // In bidding mode an ad already cached for this unit is reused
        if (biddingMode && AdCacheChecker.isCached(slot.getUnitId())) {
            // Only the waterfall callback hears about the cached ad. The listener is not called,
            // and no request is reported.
            if (callback != null) {
                callback.onAdLoaded();
            }
            return;
        }
        // Sets the caller's slot to request one ad, and only the first returned ad is wrapped.
        slot.setAdCount(1);
        BLogger.d("UAD_LOG", "请求KS激励视频广告 adCount = " + slot.getAdCount(), !biddingMode);
        try {
            posId = Long.parseLong(slot.getUnitId());
        } catch (Exception e2) {
        }
        Map hashMap = new HashMap();
        // The device id comes from the AdTool context, which is separate from the AdUnionTool
        // context used elsewhere.
        hashMap.put("thirdUserId", GlobalConfig.getDeviceId(AdTool.getAdTool().getContext()));
        // For example, a unit id of 123 produces the extra data "unitId=123".
        hashMap.put("extraData", "unitId=" + slot.getUnitId());
        KsScene ksScene = new KsScene.Builder(posId).rewardCallbackExtraData(hashMap).build();
        // The request is reported before the load-manager check, so a missing manager leaves a
        // request with no matching error report.
        AdReporter.reportLoadRequest(slot, "ks", biddingMode);
        // A missing load manager goes through the waterfall like an error, with code 60007.
        if (KsAdSDK.getLoadManager() == null) {
            if (callback == null || callback.isLast()) {
                if (listener != null) {
                    listener.onError(60007, "ks sdk not init");
                }
            } else {
                callback.loadNext("ks");
            }
            return;
        }
        KsAdSDK.getLoadManager().loadRewardVideoAd(ksScene, new KsLoadManager.RewardVideoAdListener() {
            public void onError(int code, String message) {
                // Errors are reported first, and then the waterfall rule decides whether the
                // listener or the next source is used.
                if (biddingMode) {
                    AdErrorReporter.reportLoadError(slot, "ks", 60007, code + ":" + message);
                } else {
                    AdReporter.reportLoadError(slot, "ks", 60007, code + ":" + message);
                }
                BLogger.e("UAD_LOG", "请求KS激励视频广告失败 " + code + " : " + message, !biddingMode);
                if (callback == null || callback.isLast()) {
                    if (listener != null) {
                        listener.onError(code, message);
                    }
                } else {
                    callback.loadNext("ks");
                }
            }

            public void onRewardVideoAdLoad(List<KsRewardVideoAd> list) {
                // An empty result is handled like an error, and the listener gets -1.
                if (list == null || list.size() == 0) {
                    if (callback == null || callback.isLast()) {
                        if (listener != null) {
                            listener.onError(-1, "请求KS激励视频广告无返回数据");
                        }
                    } else {
                        callback.loadNext("ks");
                    }
                    if (biddingMode) {
                        AdErrorReporter.reportLoadError(slot.getSlotId(), "ks", 60008, "");
                    } else {
                        AdReporter.reportLoadError(slot.getSlotId(), "ks", 60008, "");
                    }
                    BLogger.e("UAD_LOG", "请求KS激励视频广告无返回数据");
                    return;
                }
                // Any ads after the first are ignored.
                AdInfo create = AdInfo.create(slot.getSlotId(), slot.getUnitId(), (KsRewardVideoAd) list.get(0));
                create.setSourceTag(mediationName);
                create.setAppInfo(slot.getAppInfo());
                create.setWebInfo(slot.getWebInfo());
                try {
                    String cpm;
                    // Uses the same price rule as the interstitial loader. For example, an ECPM of
                    // 500 becomes "5.00", and the configured cpm is used when the switch is not
                    // "2".
                    if ("2".equals(slot.getWf_switch())) {
                        create.setEcpm(list.get(0).getECPM());
                        cpm = String.format("%.2f", new Object[]{Float.valueOf(((float) ((KsRewardVideoAd) list.get(0)).getECPM()) / 100.0f)}).replace(",", ".");
                    } else {
                        cpm = slot.getCpm();
                    }
                    create.setCpm(cpm);
                } catch (Exception e) {
                    Log.e("UAD_BIDDING_LOG", "setCpm error:" + e.getMessage());
                }
                create.setWfSwitch(slot.getWf_switch());
                create.setWfSort(slot.getWf_sort());
                create.setValidTime(slot.getValid_time());
                // Set for the loaded report and then reset to 0 below.
                create.setFetchDuration(System.currentTimeMillis() - slot.getStartFetchTime());
                create.setReqCount(slot.getReq_count());
                create.setRtyCn(slot.getRty_cn());
                create.setForce(slot.isIs_force());
                UnionRewardVideoAd wrapper = new RewardVideoAdWrapper((KsRewardVideoAd) list.get(0), create);
                AdReporter.reportAdLoaded(create);
                create.setFetchDuration(0L);
                // Ready is reported only outside bidding mode.
                if (!biddingMode) {
                    AdReporter.reportAdReady(create);
                }
                BLogger.d("UAD_LOG", "请求KS激励视频广告成功", !biddingMode);
                if (listener != null) {
                    listener.onLoad(wrapper);
                }
                // The waterfall callback hears of the success after the listener.
                if (callback != null) {
                    callback.onAdLoaded();
                }
            }

            // The library's result callback is left empty.
            public void onRewardVideoResult(List<KsRewardVideoAd> list) {
            }
        });
    }

    /**
     * Loads one splash ad. The error code rule is the same as in the other loaders, but
     * initialization errors always go to AdReporter whatever the bidding mode.
     */
    public static void loadSplashAd(final UnionAdSlot slot, final UnionSplashAd.UnionSplashAdListener listener, final AdLoadCallback callback, final String mediationName, long timeout, final boolean biddingMode) {
        long posId = 0;
        if (slot == null || !sInitialized) {
            int errorCode = 60006;
            if (listener != null) {
                listener.onError(60006, "请求KS开屏广告错误");
            }
            if (slot != null) {
                posId = slot.getSlotId();
            }
            if (sInitialized) {
                errorCode = 60001;
            }
            AdReporter.reportLoadError(posId, "ks", errorCode, "");
            BLogger.e("UAD_LOG", "请求KS开屏广告错误60006", true);
            return;
        }
        // The request is reported before the unit id is parsed or the load manager is checked.
        AdReporter.reportRequest(slot, "ks");
        try {
            posId = Long.parseLong(slot.getUnitId());
        } catch (Exception e) {
        }
        KsScene build = new KsScene.Builder(posId).build();
        // Without a load manager, the listener gets 60007 directly, and the waterfall is not
        // consulted.
        if (KsAdSDK.getLoadManager() == null) {
            listener.onError(60007, "ks sdk not init");
            return;
        }
        // Logs the position id the scene actually carries, which is 0 when the unit id was not a
        // number.
        BLogger.d("UAD_LOG", "请求KS开屏广告：" + build.getPosId());
        KsAdSDK.getLoadManager().loadSplashScreenAd(build, new KsLoadManager.SplashScreenAdListener() {
            public void onError(int code, String message) {
                // Error reports follow the bidding flag here, even though the initialization
                // failure above does not.
                if (biddingMode) {
                    AdErrorReporter.reportLoadError(slot, "ks", 60007, code + ":" + message);
                } else {
                    AdReporter.reportLoadError(slot, "ks", 60007, code + ":" + message);
                }
                BLogger.e("UAD_LOG", "请求KS开屏广告失败 " + code + " : " + message, true);
                if (callback == null || callback.isLast()) {
                    if (listener != null) {
                        listener.onError(code, message);
                    }
                } else {
                    callback.loadNext("ks");
                }
            }

            public void onRequestResult(int i) {
            }

            // The library returns a single ad here, so null is the empty case.
            public void onSplashScreenAdLoad(KsSplashScreenAd ksSplashScreenAd) {
                // Every path in this block returns, so a null ad never reaches the wrapping code.
                if (ksSplashScreenAd == null) {
                    if (biddingMode) {
                        AdErrorReporter.reportLoadError(slot.getSlotId(), "ks", 60008, "");
                    } else {
                        AdReporter.reportLoadError(slot.getSlotId(), "ks", 60008, "");
                    }
                    BLogger.e("UAD_LOG", "请求KS开屏广告无返回数据", true);
                    if (callback == null || callback.isLast()) {
                        if (listener != null) {
                            listener.onError(-1, "请求KS开屏广告无返回数据");
                            return;
                        }
                        return;
                    }
                    callback.loadNext("ks");
                    return;
                }
                // Wraps the single ad and gives it the slot's fields.
                AdInfo create = AdInfo.create(slot.getSlotId(), slot.getUnitId(), ksSplashScreenAd);
                create.setSourceTag(mediationName);
                create.setAppInfo(slot.getAppInfo());
                create.setWebInfo(slot.getWebInfo());
                try {
                    String cpm;
                    // With a waterfall switch of "2", the price comes from the ad's ECPM divided
                    // by 100, as in the other loaders. Otherwise the slot's cpm is used.
                    if ("2".equals(slot.getWf_switch())) {
                        create.setEcpm(ksSplashScreenAd.getECPM());
                        cpm = String.format("%.2f", new Object[]{Float.valueOf(((float) ksSplashScreenAd.getECPM()) / 100.0f)}).replace(",", ".");
                    } else {
                        cpm = slot.getCpm();
                    }
                    create.setCpm(cpm);
                } catch (Exception e) {
                    Log.e("UAD_BIDDING_LOG", "setCpm error:" + e.getMessage());
                }
                create.setWfSort(slot.getWf_sort());
                create.setWfSwitch(slot.getWf_switch());
                // The unit id is copied onto the AdInfo again, explicitly.
                create.setUnitId(slot.getUnitId());
                create.setValidTime(slot.getValid_time());
                create.setFetchDuration(System.currentTimeMillis() - slot.getStartFetchTime());
                UnionSplashAd wrapper = new SplashAdWrapper(ksSplashScreenAd, create);
                AdReporter.reportAdLoaded(create);
                // Reset after the loaded report. This loader sends no ready report and does not
                // call callback.onAdLoaded.
                create.setFetchDuration(0L);
                if (listener != null) {
                    listener.onLoad(wrapper);
                }
                // Picks the log text from the AdInfo's own bidding mode value being "2", not from
                // the biddingMode parameter.
                BLogger.d("UAD_LOG", ("2".equals(create.getBiddingMode()) ? "请求KS bidding开屏广告成功 cpm=" : "请求KS开屏广告成功 cpm=") + wrapper.getAdInfo().getCpm());
            }
        });
    }

    /**
     * Here the callback comes before the listener in the parameter list, the reverse of the other
     * loaders, so callers must pass them in this order.
     */
    public static void loadDrawVideoAd(final UnionAdSlot slot, final AdLoadCallback callback, final UnionDrawVideoAd.UnionDrawVideoAdListener listener, final String mediationName, final boolean biddingMode) {
        // Both branches compute 60006 or 60001 in the same way and differ only in which reporter
        // receives the code.
        if (slot == null || !sInitialized) {
            int errorCode = 60006;
            if (listener != null) {
                listener.onError(60006, "请求KS视频流广告错误");
            }
            long slotId = 0;
            if (biddingMode) {
                if (slot != null) {
                    slotId = slot.getSlotId();
                }
                if (sInitialized) {
                    errorCode = 60001;
                }
                AdErrorReporter.reportLoadError(slotId, "ks", errorCode, "");
            } else {
                if (slot != null) {
                    slotId = slot.getSlotId();
                }
                if (sInitialized) {
                    errorCode = 60001;
                }
                AdReporter.reportLoadError(slotId, "ks", errorCode, "");
            }
            BLogger.e("UAD_LOG", "请求KS视频流广告错误 " + 60006, true);
            return;
        }
        // The request is reported before the unit id is parsed.
        AdReporter.reportRequest(slot, "ks");
        BLogger.d("UAD_LOG", "请求KS视频流广告 adCount = " + slot.getAdCount() + " unitId = " + slot.getUnitId());
        // Unlike the other loaders, this one starts from -1, so a unit id that is not a number is
        // sent as -1.
        long posId = -1;
        try {
            posId = Long.parseLong(slot.getUnitId());
        } catch (Exception e2) {
        }
        // The number of ads requested comes from the slot's ad count.
        KsScene build = new KsScene.Builder(posId).adNum(slot.getAdCount()).build();
        KsAdSDK.getLoadManager().loadDrawAd(build, new KsLoadManager.DrawAdListener() {
            public void onError(int code, String message) {
                if (callback == null || callback.isLast()) {
                    if (listener != null) {
                        listener.onError(code, message);
                    }
                } else {
                    callback.loadNext("ks");
                }
                // In bidding mode, load errors are not reported, just as in the feed loader.
                if (!biddingMode) {
                    AdReporter.reportLoadError(slot, "ks", 60007, code + ":" + message);
                }
                BLogger.e("UAD_LOG", "请求KS视频流模版广告失败 " + code + " : " + message);
            }

            public void onDrawAdLoad(List<KsDrawAd> list) {
                // An empty result is handled like an error, and the listener gets -1. It is
                // reported only outside bidding mode.
                if (list == null || list.isEmpty()) {
                    if (callback == null || callback.isLast()) {
                        if (listener != null) {
                            listener.onError(-1, "请求KS视频流模版广告无返回数据");
                        }
                    } else {
                        callback.loadNext("ks");
                    }
                    if (!biddingMode) {
                        AdReporter.reportLoadError(slot.getSlotId(), "ks", 60008, "");
                    }
                    BLogger.e("UAD_LOG", "请求KS视频流模版广告无返回数据");
                    return;
                }
                // Wrappers are collected even when there is no listener.
                List<UnionDrawVideoAd> wrappers = new ArrayList();
                for (int i = 0; i < list.size(); i++) {
                    // This AdInfo.create overload takes an extra argument, passed here as 0.
                    AdInfo create = AdInfo.create(slot.getSlotId(), slot.getUnitId(), 0, (KsDrawAd) list.get(i));
                    create.setSourceTag(mediationName);
                    create.setAppInfo(slot.getAppInfo());
                    create.setWebInfo(slot.getWebInfo());
                    create.setExpressWidth(slot.getExpressViewWidth());
                    create.setExpressHeight(slot.getExpressViewHeight());
                    create.setScreenType(slot.getScreenType());
                    create.setTemplate(slot.getTemplate());
                    create.setExpressWidth(slot.getExpressViewWidth());
                    create.setExpressHeight(slot.getExpressViewHeight());
                    create.setCpm(slot.getCpm());
                    create.setWfSwitch(slot.getWf_switch());
                    create.setWfSort(slot.getWf_sort());
                    create.setValidTime(slot.getValid_time());
                    create.setFetchDuration(System.currentTimeMillis() - slot.getStartFetchTime());
                    // The wrapper also receives the slot's scene and the slot itself.
                    UnionDrawVideoAd wrapper = new DrawVideoAdWrapper((KsDrawAd) list.get(i), create, slot.getScene(), slot);
                    wrappers.add(wrapper);
                    AdReporter.reportAdLoaded(create);
                    create.setFetchDuration(0L);
                    BLogger.d("UAD_LOG", "请求KS视频流模版广告成功 " + wrapper.toString());
                }
                // The listener receives every wrapped ad in one call.
                if (listener != null) {
                    listener.onLoad(wrappers);
                }
            }
        });
    }

    /**
     * Ignores an empty package name or a null AdInfo. Registering the same package again replaces
     * its AdInfo, while the key list still holds the name once.
     */
    public static void addInstallListener(String pkgName, AdInfo adInfo) {
        if (!(TextUtils.isEmpty(pkgName) || adInfo == null)) {
            if (sInstallListeners == null) {
                // The map holds its keys weakly, so sInstallKeys keeps each key string reachable
                // until the install.
                sInstallListeners = new WeakHashMap();
            }
            // Logs each registration, including ones that replace an existing AdInfo.
            BLogger.d("UAD_LOG", "添加进KS安装监听队列 " + pkgName);
            if (!sInstallKeys.contains(pkgName)) {
                sInstallKeys.add(pkgName);
            }
            // Stores the entry after the key list has a strong reference to the name.
            sInstallListeners.put(pkgName, adInfo);
        }
    }

    /**
     * Returns true and reports the install only when an AdInfo was registered for the package. The
     * entry and its key are removed, so a second call for the same package returns false.
     */
    public static boolean onAppInstalled(String pkgName) {
        if (sInstallListeners == null || sInstallListeners.size() == 0) {
            return false;
        }
        // The name is removed from the key list even when no AdInfo was stored.
        AdInfo adInfo = (AdInfo) sInstallListeners.remove(pkgName);
        sInstallKeys.remove(pkgName);
        if (adInfo == null) {
            return false;
        }
        BLogger.d("UAD_LOG", "安装KS广告事件上报 " + pkgName);
        // Each registered package is reported once, because its entry is already gone from the
        // map.
        AdReporter.reportInstalled(adInfo);
        return true;
    }
}
