/*
 * Connects the union SDK's ad slots to the mobads SDK. initSdk applies the privacy switches on
 * every call and starts one background init. The load methods (feed, full-screen video,
 * interstitial, reward video and splash) each wrap the SDK ad object, build an AdInfo from the
 * slot once the SDK reports a load or cache success, and pass SDK callbacks on to the caller's
 * listener, the optional AdLoadCallback and AdReporter. Only the full-screen and reward video
 * loaders wait for init to finish. Bidding win and loss notices, the dsp/ecpm custom parameters
 * and a map of clicked download ads are static state shared by all callers.
 */
package com.lannevel.union.sdk.adapter2;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.mobads.sdk.api.BDAdConfig;
import com.baidu.mobads.sdk.api.BDDialogParams;
import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressInterstitialListener;
import com.baidu.mobads.sdk.api.FullScreenVideoAd;
import com.baidu.mobads.sdk.api.MobadsPermissionSettings;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.baidu.mobads.sdk.api.SplashAd;
import com.baidu.mobads.sdk.api.SplashInteractionListener;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.hook.AdShowHook;
import com.lannevel.union.sdk.utils.UIUtils;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.lannevel.union.sdk.adapter.AdLoadCallback;
import com.lannevel.union.sdk.bidding.AdCacheChecker;
import com.lannevel.union.sdk.bidding.AdPreloadManager;
import com.lannevel.union.sdk.bidding.BiddingReportUtil;
import com.lannevel.union.sdk.fullscreen.AdInfo;
import com.lannevel.union.sdk.fullscreen.FeedAdWrapper;
import com.lannevel.union.sdk.fullscreen.FullScreenVideoAdWrapper;
import com.lannevel.union.sdk.fullscreen.InteractionAdWrapper;
import com.lannevel.union.sdk.fullscreen.RewardVideoAdWrapper;
import com.lannevel.union.sdk.fullscreen.SplashAdWrapper;
import com.lannevel.union.sdk.report.AdErrorReporter;
import com.lannevel.union.sdk.report.AdReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.WeakHashMap;

/**
 * Every member is static, so the init flags, the dsp/ecpm values and the install map are shared by
 * all callers in the process.
 */
public class BaiduAdHelper {

    /**
     * Written by setDsp from the source of the last reported ad. Each later reward video request
     * sends it as custom extra "A". It starts empty, and while it or ecpm is empty no custom
     * extras are sent.
     */
    public static String dsp = "";
    /**
     * Written by setEcpm as the last reported cpm times 100, truncated to an int, so a cpm of
     * "2.5" gives "250". Sent with reward video requests as custom extra "B". A cpm that fails to
     * parse leaves the previous value in place.
     */
    public static String ecpm = "";

    /**
     * Maps a package name to the AdInfo of a clicked download ad so that reportInstalledAd can
     * report the install later. It is created lazily by the first add. A second click for the same
     * package replaces the earlier entry.
     */
    private static WeakHashMap<String, AdInfo> pendingInstallAds;

    /**
     * Becomes true only on the init thread, after the SDK config's init() returns. The full-screen
     * and reward video loaders fail fast until then. It is volatile so that loader threads see the
     * write made on the init thread.
     */
    private static volatile boolean sdkInitialized = false;

    /**
     * Becomes true when an init thread is about to start. It stays true after a success. It is
     * reset after a failure, so that a later initSdk call can try again.
     */
    private static volatile boolean sdkInitializing = false;

    /**
     * Sends the winning ad's SDK object its bidding success at the bid price from its AdInfo, then
     * reports a "third_bidding_win" event. Both arguments must be the same union type: reward
     * video, splash or interstitial. A mixed or unknown pair, or a winner without AdInfo, returns
     * with nothing sent or reported. Any exception along the way is reported through
     * reportBiddingError with its message.
     */
    public static void reportBiddingWin(long sspSlotId, Object ownerAd, Object secondAd) {
        try {
            AdInfo ownerAdInfo = null;
            if (ownerAd instanceof UnionRewardVideoAd && secondAd instanceof UnionRewardVideoAd) {
                if (ownerAd != null && ((UnionRewardVideoAd) ownerAd).getAdInfo() != null) {
                    // The log shows the bid ecpm, while the SDK call below gets the bid price.
                    // Both come from the same AdInfo.
                    BLogger.d("UAD_BIDDING_LOG", "SSP sendWinNotification setBidEcpm=" + ((UnionRewardVideoAd) ownerAd).getAdInfo().getBidEcpm(), true);
                    ((RewardVideoAdWrapper) ownerAd).getBdRewardVideoAd().biddingSuccess(((UnionRewardVideoAd) ownerAd).getAdInfo().getBidPrice());
                    // Kept so the shared report after the if-chain can carry the winner's info.
                    ownerAdInfo = ((UnionRewardVideoAd) ownerAd).getAdInfo();
                } else {
                    // A winner without AdInfo gets no notice and produces no report.
                    return;
                }
            } else if (ownerAd instanceof UnionSplashAd && secondAd instanceof UnionSplashAd) {
                if (ownerAd != null && ((UnionSplashAd) ownerAd).getAdInfo() != null) {
                    BLogger.d("UAD_BIDDING_LOG", "SSP开屏  sendWinNotification setBidEcpm=" + ((UnionSplashAd) ownerAd).getAdInfo().getBidEcpm(), true);
                    ((UnionSplashAd) ownerAd).getBdSplashAd().biddingSuccess(((UnionSplashAd) ownerAd).getAdInfo().getBidPrice());
                    ownerAdInfo = ((UnionSplashAd) ownerAd).getAdInfo();
                } else {
                    return;
                }
            } else if (ownerAd instanceof UnionInteractionAd && secondAd instanceof UnionInteractionAd) {
                if (ownerAd != null && ((UnionInteractionAd) ownerAd).getAdInfo() != null) {
                    BLogger.d("UAD_BIDDING_LOG", "SSP插屏  sendWinNotification setBidEcpm=" + ((UnionInteractionAd) ownerAd).getAdInfo().getBidEcpm(), true);
                    ((UnionInteractionAd) ownerAd).getBdExpressInterstitialAd().biddingSuccess(((UnionInteractionAd) ownerAd).getAdInfo().getBidPrice());
                    ownerAdInfo = ((UnionInteractionAd) ownerAd).getAdInfo();
                } else {
                    return;
                }
            } else {
                // Other pairs, including one reward video with one splash, are not handled.
                return;
            }
            // Reached only after one of the three branches has sent its success notice.
            AdReporter.reportBidding("ssp", sspSlotId, ownerAdInfo, secondAd, "third_bidding_win");
        } catch (Exception e) {
            AdReporter.reportBiddingError("ssp", sspSlotId, "third_bidding_win", e.getLocalizedMessage());
        }
    }

    /**
     * Sends the losing ad (secondAd) its bidding failure and reports "third_bidding_loss". Unlike
     * the win path, a branch is chosen when either argument has the type. In the reward video
     * case, a winner with AdInfo produces a priced loss carrying an adn code, and no winner
     * produces code "201" with no price. Splash and interstitial send "203" without parameters.
     * reason is never read. Exceptions are logged and reported as bidding errors.
     */
    public static void reportBiddingLoss(long sspSlotId, Object ownerAd, Object secondAd, int reason) {
        try {
            AdInfo ownerAdInfo;
            if (ownerAd instanceof UnionRewardVideoAd || secondAd instanceof UnionRewardVideoAd) {
                if (ownerAd != null && ((UnionRewardVideoAd) ownerAd).getAdInfo() != null) {
                    // The lowest cpm is fetched for the winner's slot but is used only when the
                    // winner's cpm is the literal "1".
                    int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) ownerAd).getAdInfo().getSlotId());
                    // A cpm of exactly "1" is replaced by the slot's lowest cpm, as a string,
                    // before the multiplication below. For example, a lowest cpm of 5 gives "5"
                    // here and 500 as reportPrice, while a cpm of "3.25" gives 325.
                    String ownerAdnCpm = "1".equalsIgnoreCase(((UnionRewardVideoAd) ownerAd).getAdInfo().getCpm()) ? (lowestCpm + "") : ((UnionRewardVideoAd) ownerAd).getAdInfo().getCpm();
                    // Double.parseDouble throws on a null or non-numeric cpm. The catch below then
                    // reports a bidding error, and no loss notice reaches the SDK.
                    double reportPrice = 100 * Double.parseDouble(ownerAdnCpm);
                    // The winner's source selects the adn code that goes with the loss notice.
                    String adType = ((UnionRewardVideoAd) ownerAd).getAdInfo().getAdSource();
                    // 竞胜方来源对应的 adn 编号
                    String adn = "1";
                    // "tt" keeps "1", "gdt" gives "2", "ks" "3", "ssp" "9", and any other source,
                    // null included, "10".
                    if (!"tt".equals(adType)) {
                        if ("gdt".equals(adType)) {
                            adn = "2";
                        } else if ("ks".equals(adType)) {
                            adn = "3";
                        } else if ("ssp".equals(adType)) {
                            adn = "9";
                        } else {
                            adn = "10";
                        }
                    }
                    // Holds the price in hundredths as an int under "ecpm" and the adn code as an
                    // Integer under "adn".
                    HashMap<String, Object> bidParams = new HashMap<>();
                    //gdt cpm
                    BiddingReportData reportData = BiddingReportUtil.getLossReportData("gdt", (UnionRewardVideoAd) ownerAd, (UnionRewardVideoAd) secondAd);
                    // If the loss helper returns a source together with a lower cpm, that lower
                    // value replaces the price and is also stored on the losing ad's AdInfo. For
                    // example, a price of 500 and a report cpm of 4.5 send 450 and save "4.5" with
                    // that source.
                    if (!TextUtils.isEmpty(reportData.getSource()) && reportData.getReportCpm() * 100 < reportPrice) {
                        reportPrice = reportData.getReportCpm() * 100;
                        ((UnionRewardVideoAd) secondAd).getAdInfo().setReportCpm(reportPrice / 100 + "");
                        ((UnionRewardVideoAd) secondAd).getAdInfo().setReportSource(reportData.getSource());
                    }
                    // The cast truncates, so 325.9 is sent as 325.
                    bidParams.put("ecpm", (int) reportPrice);
                    bidParams.put("adn", Integer.valueOf(adn));
                    BLogger.d("UAD_BIDDING_LOG", "SSP sendLossNotification reportPrice=" + reportPrice + " adn=" + adn, true);
                    ((RewardVideoAdWrapper) secondAd).getBdRewardVideoAd().biddingFail("203", bidParams);
                    // This branch returns here, so the shared report at the end is skipped. This
                    // report carries the winner's AdInfo.
                    AdReporter.reportBidding("ssp", sspSlotId, ((UnionRewardVideoAd) ownerAd).getAdInfo(), (UnionRewardVideoAd) secondAd, "third_bidding_loss");
                    return;
                }
                // With no usable winner info, the method goes on only when ownerAd is null. If a
                // winner is present without AdInfo, nothing is sent.
                if (ownerAd != null || secondAd == null) {
                    return;
                }
                // With no rival ad, the loss goes out as code "201" with no price parameters. The
                // slot's average cpm only appears in the log.
                BLogger.d("UAD_BIDDING_LOG", "SSP sendLossNotification avgCpm=" + AdTool.getAdTool().getAdxManager().getAvgCpm(sspSlotId) + " win_bidder=onLine", true);
                ((RewardVideoAdWrapper) secondAd).getBdRewardVideoAd().biddingFail("201");
                // The report after the if-chain then carries no winner info.
                ownerAdInfo = null;
            } else if (ownerAd instanceof UnionSplashAd || secondAd instanceof UnionSplashAd) {
                // The price is computed only for the log line. The SDK receives code "203" alone.
                // A null or bad cpm throws and ends in the catch.
                double reportPrice = 100 * Double.parseDouble(((UnionSplashAd) ownerAd).getAdInfo().getCpm());
                BLogger.d("UAD_BIDDING_LOG", "SSP开屏 sendLossNotification reportPrice=" + reportPrice, true);
                ((UnionSplashAd) secondAd).getBdSplashAd().biddingFail("203");
                ownerAdInfo = ((UnionSplashAd) ownerAd).getAdInfo();
            } else if (ownerAd instanceof UnionInteractionAd || secondAd instanceof UnionInteractionAd) {
                // Same handling as the splash branch, applied to interstitials.
                double reportPrice = 100 * Double.parseDouble(((UnionInteractionAd) ownerAd).getAdInfo().getCpm());
                BLogger.d("UAD_BIDDING_LOG", "SSP插屏 sendLossNotification reportPrice=" + reportPrice, true);
                ((UnionInteractionAd) secondAd).getBdExpressInterstitialAd().biddingFail("203");
                ownerAdInfo = ((UnionInteractionAd) ownerAd).getAdInfo();
            } else {
                // Neither argument is one of the three types, so nothing is sent or reported.
                return;
            }
            AdReporter.reportBidding("ssp", sspSlotId, ownerAdInfo, secondAd, "third_bidding_loss");
        } catch (Exception e) {
            BLogger.e("UAD_BIDDING_LOG", "sendLossNotification error=" + e.getMessage());
            AdReporter.reportBiddingError("ssp", sspSlotId, "third_bidding_loss", e.getLocalizedMessage());
        }
    }

    /**
     * Returns at once for an empty appid. Otherwise it reapplies the privacy switches and, at most
     * once at a time, starts the SDK init on a thread named "baiduInitThread". The call does not
     * wait for that thread, so loaders that check sdkInitialized fail until it finishes.
     */
    public static void initSdk(Context context, final String appid, boolean debug) {
        if (TextUtils.isEmpty(appid)) {
            return;
        }
        // Any exception while reading the flag or applying the switches is ignored, and init goes
        // on with whatever was applied.
        try {
            // When the adx manager reports isForbidPerm, access to device ID, location, app list
            // and device info is turned off. Storage permission is set to true in both cases.
            boolean canUsePrivacy = true;
            boolean isForbid = AdTool.getAdTool().getAdxManager().isForbidPerm();
            if (isForbid) {
                canUsePrivacy = false;
            }

            //权限能力隐私接口
            MobadsPermissionSettings.setPermissionStorage(true);//是否允许sd卡写权限
            MobadsPermissionSettings.setPermissionReadDeviceID(canUsePrivacy);//是否允许获取imei
            MobadsPermissionSettings.setPermissionLocation(canUsePrivacy);//是否允许获取gps
            MobadsPermissionSettings.setPermissionAppList(canUsePrivacy);//是否允许获取安装列表
            MobadsPermissionSettings.setPermissionDeviceInfo(canUsePrivacy);//是否允许获取设备信息
            Log.i("UAD", "SSP isForbid:" + isForbid);
        } catch (Exception e) {

        }
        // A call after a successful init, or while one is running, only reapplies the privacy
        // switches above.
        synchronized (BaiduAdHelper.class) {
            if (sdkInitialized || sdkInitializing) {
                return;
            }
            // The check and the set happen under the class lock, so two concurrent calls cannot
            // both start an init thread.
            sdkInitializing = true;
        }
        if (TextUtils.isEmpty(appid)) {
            return;
        }
        Log.i("UAD", "SSP initSdk:" + Thread.currentThread().getName());
        // The Runnable captures context and appid. The config is built and initialised entirely on
        // the new thread.
        Thread initThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The config carries the app name from GlobalConfig, the appid, and a download
                    // dialog configuration built in place.
                    BDAdConfig bdAdConfig = new BDAdConfig.Builder()
                            .setAppName(GlobalConfig.getAppName(context))
                            .setAppsid(appid)
                            .setDialogParams(
                                    new BDDialogParams.Builder().setDlDialogType(1)
                                            .setDlDialogAnimStyle(0)
                                            .build())
                            .build(context);
                    bdAdConfig.init();
                    // Set only when init() returns without throwing. sdkInitializing stays true,
                    // so later initSdk calls return early.
                    sdkInitialized = true;
                    AdReporter.reportSdkInit("ssp", 1, "");
                    BLogger.d("UAD_LOG", "百度SDK初始化成功", true);
                    Log.i("UAD", "SSP endInit:" + Thread.currentThread().getName());
                } catch (Exception e) {
                    // Clearing the flag lets the next initSdk call start a fresh attempt.
                    // sdkInitialized stays false, so the video loaders keep failing.
                    sdkInitializing = false;
                    // A null exception message is reported as an empty string.
                    AdReporter.reportSdkInit("ssp", 0, e.getMessage() == null ? "" : e.getMessage());
                    BLogger.e("UAD_LOG", "百度SDK初始化失败", true);
                    e.printStackTrace();
                }
            }
        }, "baiduInitThread");
        initThread.start();
    }

    /**
     * 百度插屏广告展示
     *
     * @param unifiedInterstitialAD 广告
     */
    public static void showInterstitialAd(final ExpressInterstitialAd unifiedInterstitialAD,
                                          final AdInfo adInfo, Activity activity) {
        // Shows the ad only when the SDK says it is ready. A null ad, or one that is not ready, is
        // reported as a show error for adInfo, and nothing is shown.
        if (unifiedInterstitialAD != null) {
            if (unifiedInterstitialAD.isReady()) {
                BLogger.e("UAD_LOG", "unifiedInterstitialAD.isValid()", true);
                unifiedInterstitialAD.show(activity);
            } else {
                AdReporter.reportShowError(adInfo, "ssp");
            }
        } else {
            AdReporter.reportShowError(adInfo, "ssp");
        }
    }

    /**
     * 百度全屏广告展示
     *
     * @param fullScreenVideoAd 全屏广告数据
     */
    public static void showFullScreenVideoAd(final FullScreenVideoAd fullScreenVideoAd) {
        // A null ad is ignored, and no show error is reported, unlike the interstitial path.
        if (fullScreenVideoAd != null) {
            fullScreenVideoAd.show();
        }
    }

    /**
     * 百度激励视频展示
     *
     * @param rewardVideoAD 激励视频数据
     */
    public static void showRewardVideoAd(RewardVideoAd rewardVideoAD) {
        // Both options are set on each show, immediately before show() is called.
        if (rewardVideoAD != null) {
            rewardVideoAD.setShowDialogOnSkip(false);   // 设置不使用百度默认的激励视频弹窗
            rewardVideoAD.setUseRewardCountdown(true);  // 设置使用百度默认的激励视频关闭倒计时
            rewardVideoAD.show();
        }
    }

    /**
     * Requests feed ads through a BaiduNativeManager built on the union tool's context and the
     * slot's unit id. Each returned NativeResponse becomes a FeedAdWrapper, and the whole list
     * reaches the listener in one onLoad call. This loader does not check sdkInitialized, and on
     * success it does not call adLoadCallback.onLoaded.
     */
    public static void loadFeedAd(final UnionAdSlot adSlot, final UnionFeedAd.UnionFeedAdListener feedAdListener, AdLoadCallback adLoadCallback, final String tag, final boolean isBuff) {
        if (adSlot == null) {
            if (null != feedAdListener) {
                feedAdListener.onError(60001, "请求SSP信息流广告错误");
            }
            AdReporter.reportLoadError(adSlot == null ? 0 : adSlot.getSlotId(), "ssp", 60001, "");
            Log.e("UAD_LOG", "请求SSP信息流广告错误 60001");
            return;
        }

        // The request is reported before the SDK call, so every attempt is counted, whatever its
        // outcome.
        AdReporter.reportRequest(adSlot, "ssp");
        BaiduNativeManager baiduNativeManager = new BaiduNativeManager(
                AdUnionTool.getAdTool().getContext(),
                adSlot.getUnitId());

        RequestParameters requestParameters =
                new RequestParameters
                        .Builder()
                        .downloadAppConfirmPolicy(1)
                        .build();
        baiduNativeManager.loadFeedAd(requestParameters, new BaiduNativeManager.FeedAdListener() {
            @Override
            public void onNativeLoad(List<NativeResponse> adList) {
                // A null or empty list is treated as a failure and reported with code 60008.
                if (adList == null || adList.size() == 0) {
                    // The same routing appears across this class: an AdLoadCallback that is
                    // present and not done takes the failure. The listener hears about it only
                    // when there is no callback or the callback is already done.
                    if (null != adLoadCallback && !adLoadCallback.isDone()) {
                        adLoadCallback.onFailed("ssp");
                    } else {
                        if (null != feedAdListener) {
                            feedAdListener.onError(-1, "请求SSP信息流模版广告无返回数据");
                        }
                    }
                    AdReporter.reportLoadError(adSlot.getSlotId(), "ssp", 60008, "");
                    BLogger.e("UAD_LOG", "请求SSP信息流模版广告无返回数据");
                    return;
                }
                // When there is no listener this list stays empty, but wrappers are still built
                // and every load is still reported.
                List<UnionFeedAd> unionFeedAdList = new ArrayList<>();
                for (int i = 0; i < adList.size(); i++) {
                    // Each AdInfo copies settings from the slot. Its cpm is the slot's configured
                    // cpm, not a value read from the response.
                    AdInfo adInfo = AdInfo.create(adSlot.getSlotId(), adSlot.getUnitId(), adList.get(i));
                    adInfo.setTag(tag);
                    adInfo.setAppInfo(adSlot.getAppInfo());
                    adInfo.setWebInfo(adSlot.getWebInfo());
                    adInfo.setTemplate(adSlot.getTemplate());
                    adInfo.setExpressViewWidth(adSlot.getExpressViewWidth());
                    adInfo.setExpressViewHeight(adSlot.getExpressViewHeight());
                    adInfo.setCpm(adSlot.getCpm());
                    adInfo.setWfSwitch(adSlot.getWf_switch());
                    adInfo.setWfSort(adSlot.getWf_sort());
                    adInfo.setValidTime(adSlot.getValid_time());
                    FeedAdWrapper unionFeedAd = new FeedAdWrapper(adList.get(i), adInfo, isBuff, adSlot);
                    if (null != feedAdListener) {
                        unionFeedAdList.add(unionFeedAd);
                    }
                    AdReporter.reportLoad(adInfo);
                    BLogger.d("UAD_LOG", "请求SSP信息流模版广告成功 " + unionFeedAd.toString());
                }
                if (null != feedAdListener) {
                    feedAdListener.onLoad(unionFeedAdList);
                }
            }

            @Override
            public void onNativeFail(int i, String s) {
                if (null != adLoadCallback && !adLoadCallback.isDone()) {
                    adLoadCallback.onFailed("ssp");
                } else {
                    if (null != feedAdListener) {
                        feedAdListener.onError(i, s);
                    }
                }
                // When isBuff is true, the load error is not reported. The failure still reaches
                // the callback or the listener.
                if (!isBuff) {
                    AdReporter.reportLoadError(adSlot, "ssp", 60007, i + ":" + s);
                }
                BLogger.e("UAD_LOG", "请求SSP信息流模版广告失败 " + i + " : " + s);
            }

            @Override
            public void onNoAd(int i, String s) {
                // Handled exactly like onNativeFail.
                if (null != adLoadCallback && !adLoadCallback.isDone()) {
                    adLoadCallback.onFailed("ssp");
                } else {
                    if (null != feedAdListener) {
                        feedAdListener.onError(i, s);
                    }
                }
                if (!isBuff) {
                    AdReporter.reportLoadError(adSlot, "ssp", 60007, i + ":" + s);
                }
                BLogger.e("UAD_LOG", "请求SSP信息流模版广告失败 " + i + " : " + s);
            }

            @Override
            public void onVideoDownloadSuccess() {

            }

            @Override
            public void onVideoDownloadFailed() {

            }

            @Override
            public void onLpClosed() {

            }
        });
    }

    /**
     * 加载百度全屏视频数据
     */
    public static void loadFullScreenVideoAd(final UnionAdSlot adSlot, final UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenVideoAdlistener, AdLoadCallback adLoadCallback, final String tag, final boolean isBuff) {
        // Loads one full-screen video. The wrapper is created first with a null ad so that the
        // listener below can capture it. The SDK object is attached after construction and before
        // load(), and the AdInfo is attached only in onAdLoaded.
        if (null == adSlot || !sdkInitialized) {
            if (null != fullScreenVideoAdlistener) {
                fullScreenVideoAdlistener.onError(60006, "请求ssp全屏视频广告错误");
            }
            if (isBuff) {
                // The code is 60006 whenever the SDK is not initialised, and 60001 only for a null
                // slot with the SDK ready. When isBuff is true the error goes to AdErrorReporter
                // rather than AdReporter.
                AdErrorReporter.reportLoadError(adSlot == null ? 0 : adSlot.getSlotId(), "ssp", sdkInitialized ? 60001 : 60006, "");
            } else {
                AdReporter.reportLoadError(adSlot == null ? 0 : adSlot.getSlotId(), "ssp", sdkInitialized ? 60001 : 60006, "");
            }
            BLogger.e("UAD_LOG", "请求ssp全屏视频广告错误60006 isBuff:" + isBuff, true);
            return;
        }

        // Forces a single ad per request.
        adSlot.setAdCount(1);
        BLogger.d("UAD_LOG", "请求ssp全屏视频广告 unitId = " + adSlot.getUnitId() + " isBuff:" + isBuff);
        AdReporter.reportVideoRequest(adSlot, "ssp", isBuff);
        FullScreenVideoAdWrapper fullScreenVideoAdWrapper = new FullScreenVideoAdWrapper(null, "ssp");

        // The ad is bound to the activity that UnionActivityUtils reports as current at request
        // time.
        FullScreenVideoAd fullScreenVideoAD = new FullScreenVideoAd(UnionActivityUtils.getInstance().getCurrentActivity(), adSlot.getUnitId(), new FullScreenVideoAd.FullScreenVideoAdListener() {

            //播放完成
            @Override
            public void playCompletion() {
                AdReporter.reportVideoComplete(fullScreenVideoAdWrapper.getAdInfo());
                if (null != fullScreenVideoAdWrapper.getAdInteractionListener()) {
                    fullScreenVideoAdWrapper.getAdInteractionListener().onVideoComplete();
                }
            }

            //广告曝光
            @Override
            public void onAdShow() {
                AdReporter.reportShow(fullScreenVideoAdWrapper.getAdInfo());
                // Start time that onAdClose uses to report the show duration.
                showTime = System.currentTimeMillis();
                if (null != fullScreenVideoAdWrapper.getAdInteractionListener()) {
                    fullScreenVideoAdWrapper.getAdInteractionListener().onAdShow();
                }

                if (fullScreenVideoAdWrapper.getAdInfo() != null) {
                    AdShowHook.onShow(fullScreenVideoAdWrapper.getAdInfo().getPackageName());
                }
            }

            //广告点击
            @Override
            public void onAdClick() {
                try {
                    if (null != fullScreenVideoAdWrapper.getAdInteractionListener()) {
                        fullScreenVideoAdWrapper.getAdInteractionListener().onAdVideoBarClick();
                    }
                    AdReporter.reportClick(fullScreenVideoAdWrapper.getAdInfo());
                    // Download ads are queued by package name so that reportInstalledAd can report
                    // the install. Any exception in this handler is swallowed, so the SDK callback
                    // returns normally.
                    if (fullScreenVideoAdWrapper.getAdInfo().isAppDownload()) {
                        BaiduAdHelper.addPendingInstallAd(fullScreenVideoAdWrapper.getAdInfo().getPackageName(), fullScreenVideoAdWrapper.getAdInfo());

                        AdReporter.reportDownloadStart(fullScreenVideoAdWrapper.getAdInfo());
                    }
                } catch (Exception e) {

                }
            }

            //跳过
            @Override
            public void onAdSkip(float playScale) {
                AdReporter.reportSkip(fullScreenVideoAdWrapper.getAdInfo());
                if (null != fullScreenVideoAdWrapper.getAdInteractionListener()) {
                    fullScreenVideoAdWrapper.getAdInteractionListener().onSkippedVideo();
                }
            }

            // A field of this listener instance, so each requested ad keeps its own show time.
            private long showTime = 0;

            //关闭
            @Override
            public void onAdClose(float playScale) {
                try {
                    AdReporter.reportClose(fullScreenVideoAdWrapper.getAdInfo());
                    // The duration is the close time minus the onAdShow time. For example, a show
                    // at 1000 ms and a close at 16000 ms report 15000.
                    AdReporter.reportShowDuration(fullScreenVideoAdWrapper.getAdInfo(), System.currentTimeMillis() - showTime);
                    if (null != fullScreenVideoAdWrapper.getAdInteractionListener()) {
                        fullScreenVideoAdWrapper.getAdInteractionListener().onAdClose();
                    }

                    // After close, one slot is preloaded. It is the parent slot when this ad's
                    // slot equals the current bidding, highest or other slot and the parent id is
                    // positive, and otherwise the ad's own slot. For example, slot 12 matching the
                    // bidding slot with parent 7 preloads 7, while parent 0 preloads 12.
                    List<Long> slotIdsV = new ArrayList<>();
                    long bidingSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
                    long highestSlotId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
                    long otherAdSlotId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
                    slotIdsV.add((bidingSlotId == fullScreenVideoAdWrapper.getAdInfo().getSlotId() ||
                            highestSlotId == fullScreenVideoAdWrapper.getAdInfo().getSlotId() ||
                            otherAdSlotId == fullScreenVideoAdWrapper.getAdInfo().getSlotId()) &&
                            fullScreenVideoAdWrapper.getAdInfo().getParentSlotId() > 0 ? fullScreenVideoAdWrapper.getAdInfo().getParentSlotId() : fullScreenVideoAdWrapper.getAdInfo().getSlotId());
                    AdPreloadManager.getInstance().preLoadWfVideoAd(0, slotIdsV, true);
                } catch (Exception e) {

                }
            }

            //加载成功
            @Override
            public void onAdLoaded() {
                // The AdInfo is built from the SDK object that was attached to the wrapper before
                // load().
                AdInfo adInfo = AdInfo.create(adSlot.getSlotId(), adSlot.getUnitId(), fullScreenVideoAdWrapper.getBdFullScreenVideoAd());
                adInfo.setTag(tag);
                adInfo.setAppInfo(adSlot.getAppInfo());
                adInfo.setWebInfo(adSlot.getWebInfo());
                adInfo.setCpm(adSlot.getCpm());
                adInfo.setWfSwitch(adSlot.getWf_switch());
                adInfo.setWfSort(adSlot.getWf_sort());
                adInfo.setValidTime(adSlot.getValid_time());
                // The load time is measured from the slot's start fetch time, reported, and then
                // reset to 0 below, so later reports of this AdInfo carry 0.
                adInfo.setLoadTime(System.currentTimeMillis() - adSlot.getStartFetchTime());
                adInfo.setReqCount(adSlot.getReq_count());
                adInfo.setRetryCount(adSlot.getRty_cn());
                adInfo.setForce(adSlot.isIs_force());
                fullScreenVideoAdWrapper.setAdInfo(adInfo);
                AdReporter.reportLoad(adInfo);
                adInfo.setLoadTime(0L);

                // The fill is reported only when isBuff is false. The load itself is always
                // reported.
                if (!isBuff) {
                    AdReporter.reportFill(adInfo);
                }
                if (null != fullScreenVideoAdlistener) {
                    fullScreenVideoAdlistener.onLoad(fullScreenVideoAdWrapper);
                }
                BLogger.d("UAD_LOG", "请求SSP全屏视频广告成功", !isBuff);
                // The callback hears about the success after the listener has received the
                // wrapper.
                if (null != adLoadCallback) {
                    adLoadCallback.onLoaded();
                }
            }

            //加载失败
            @Override
            public void onAdFailed(String s) {
                // Failures follow the callback-first routing, and the load error is reported with
                // code 60007 whatever the value of isBuff.
                if (null != adLoadCallback && !adLoadCallback.isDone()) {
                    adLoadCallback.onFailed("ssp");
                } else {
                    if (null != fullScreenVideoAdlistener) {
                        fullScreenVideoAdlistener.onError(-1, s);
                    }
                }
                AdReporter.reportLoadError(adSlot.getSlotId(), "ssp", 60007, s);
                Log.e("UAD_LOG", "请求百度激励视频广告失败 " + s);
            }

            @Override
            public void onVideoDownloadSuccess() {

            }

            @Override
            public void onVideoDownloadFailed() {

            }
        }, false);

        // Attached before load() because onAdLoaded reads the ad back from the wrapper.
        fullScreenVideoAdWrapper.setBdFullScreenVideoAd(fullScreenVideoAD);
        fullScreenVideoAD.load();
    }

    /**
     * 百度插屏广告
     */
    public static void loadInteractionAd(final UnionAdSlot adSlot, final UnionInteractionAd.UnionInteractionAdListener interactionAdListener, final AdLoadCallback adLoadCallback, final String tag, final boolean isBuff) {
        // Loads one express interstitial. The wrapper's AdInfo is filled and the listener gets
        // onLoad on cache success, while onADLoaded only logs. This loader does not check
        // sdkInitialized, and it never calls adLoadCallback.onLoaded.
        if (adSlot == null) {
            if (null != interactionAdListener) {
                interactionAdListener.onError(60001, "请求SSP插屏1.0广告错误");
            }
            if (isBuff) {
                AdErrorReporter.reportLoadError(adSlot == null ? 0 : adSlot.getSlotId(), "ssp", 60001, "");
            } else {
                AdReporter.reportLoadError(adSlot == null ? 0 : adSlot.getSlotId(), "ssp", 60001, "");
            }
            BLogger.e("UAD_LOG", "请求SSP插屏1.0广告错误 60001");
            return;
        }

        AdReporter.reportRequest(adSlot, "ssp");
        InteractionAdWrapper interactionAdWrapper = new InteractionAdWrapper(null, "ssp");

        ExpressInterstitialListener interstitialListener = new ExpressInterstitialListener() {

            // Makes the download-start report and the install listener happen only on the first
            // click of this ad. Every click still reports a click and reaches the interaction
            // listener.
            private boolean clickReported;

            @Override
            public void onAdClick() {
                BLogger.d("UAD_LOG", "ssp unifiedInterstitialAD onAdClick", true);
                if (null != interactionAdWrapper.getInteractionListener()) {
                    interactionAdWrapper.getInteractionListener().onAdClick(null);
                }
                AdReporter.reportClick(interactionAdWrapper.getAdInfo());
                if (interactionAdWrapper.getAdInfo() != null && interactionAdWrapper.getAdInfo().isAppDownload() && !clickReported) {
                    AdReporter.reportDownloadStart(interactionAdWrapper.getAdInfo());
                    // Unlike the video loaders, this one registers the install through
                    // GdtAdManager.addInstallListener rather than addPendingInstallAd.
                    GdtAdManager.addInstallListener(interactionAdWrapper.getAdInfo().getPackageName(), interactionAdWrapper.getAdInfo());
                    clickReported = true;
                }
            }

            @Override
            public void onAdFailed(int i, String s) {
                BLogger.d("UAD_LOG", "ssp unifiedInterstitialAD onAdFailed message=" + s, true);
                try {
                    // Both the SDK error code and its message go into the log and into the load
                    // error detail, as "code:message".
                    BLogger.e("UAD_LOG", "请求ssp插屏广告失败onAdFailed " + i + " : " + s + " isBuff:" + isBuff + " unitId=" + adSlot.getUnitId());
                    if (isBuff) {
                        AdErrorReporter.reportLoadError(adSlot, "ssp", 60007, i + ":" + s);
                    } else {
                        AdReporter.reportLoadError(adSlot, "ssp", 60007, i + ":" + s);
                    }
                    if (null != adLoadCallback && !adLoadCallback.isDone()) {
                        adLoadCallback.onFailed("ssp");
                    } else {
                        if (null != interactionAdListener) {
                            interactionAdListener.onError(i, s);
                        }
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onADExposed() {
                BLogger.d("UAD_LOG", "ssp unifiedInterstitialAD onADExposed", true);
                // Read by onAdClose to compute the show duration.
                showTime = System.currentTimeMillis();
                if (null != interactionAdWrapper.getInteractionListener()) {
                    interactionAdWrapper.getInteractionListener().onAdShow(null);
                }
                AdReporter.reportShow(interactionAdWrapper.getAdInfo());
            }

            @Override
            public void onADExposureFailed() {
                BLogger.d("UAD_LOG", "ssp unifiedInterstitialAD onADExposureFailed", true);
            }

            @Override
            public void onADLoaded() {
                BLogger.d("UAD_LOG", "ssp unifiedInterstitialAD onADLoaded", true);
            }

            @Override
            public void onAdCacheSuccess() {
                BLogger.d("UAD_LOG", "ssp unifiedInterstitialAD onAdCacheSuccess", true);
                // The AdInfo is built here rather than in onADLoaded. It is built from the ad
                // attached to the wrapper before load().
                AdInfo adInfo = AdInfo.create(adSlot.getSlotId(), adSlot.getUnitId(), interactionAdWrapper.getBdExpressInterstitialAd());
                adInfo.setTag(tag);
                adInfo.setAppInfo(adSlot.getAppInfo());
                adInfo.setWebInfo(adSlot.getWebInfo());
                adInfo.setScreenType(adSlot.getScreenType());
                adInfo.setTemplate(adSlot.getTemplate());
                adInfo.setExpressViewWidth(adSlot.getExpressViewWidth());
                adInfo.setExpressViewHeight(adSlot.getExpressViewHeight());
                try {
                    // When getWf_switch() is "2", the cpm comes from the ad's ECPM level, read as
                    // hundredths: a level of "1234" gives bid ecpm 1234 and cpm "12.34".
                    // String.format follows the default locale, which may use a comma, so any
                    // comma is replaced with a dot. A level that fails to parse falls back to the
                    // slot's cpm.
                    if ("2".equals(adSlot.getWf_switch())) {
                        adInfo.setBidEcpm(Integer.parseInt(interactionAdWrapper.getBdExpressInterstitialAd().getECPMLevel()));
                        adInfo.setCpm(String.format("%.2f", Float.parseFloat(interactionAdWrapper.getBdExpressInterstitialAd().getECPMLevel()) / 100).replace(",", "."));
                        adInfo.setEcpmLevel(interactionAdWrapper.getBdExpressInterstitialAd().getECPMLevel());
                    } else {
                        adInfo.setCpm(adSlot.getCpm());
                    }
                } catch (Exception e) {
                    adInfo.setCpm(adSlot.getCpm());
                }
                adInfo.setWfSwitch(adSlot.getWf_switch());
                adInfo.setWfSort(adSlot.getWf_sort());
                adInfo.setValidTime(adSlot.getValid_time());
                adInfo.setRetryCount(adSlot.getRty_cn());
                // Measured from the slot's start fetch time, reported, then reset to 0.
                adInfo.setLoadTime(System.currentTimeMillis() - adSlot.getStartFetchTime());
                interactionAdWrapper.setAdInfo(adInfo);
                AdReporter.reportLoad(adInfo);
                adInfo.setLoadTime(0L);

                if (!isBuff) {
                    AdReporter.reportFill(adInfo);
                }
                if (null != interactionAdListener) {
                    // The listener receives a list that holds this single wrapper.
                    List<UnionInteractionAd> ads = new ArrayList<>();
                    ads.add(interactionAdWrapper);
                    interactionAdListener.onLoad(ads);
                }
                BLogger.d("UAD_LOG", "请求百度插屏广告成功");
            }

            // A cache failure goes to the interaction listener as a render failure and fails the
            // load. No load error is reported.
            @Override
            public void onAdCacheFailed() {
                BLogger.d("UAD_LOG", "ssp unifiedInterstitialAD onAdCacheFailed", true);
                if (null != interactionAdWrapper.getInteractionListener()) {
                    interactionAdWrapper.getInteractionListener().onRenderFail(null, "", 0);
                }
                if (null != adLoadCallback && !adLoadCallback.isDone()) {
                    adLoadCallback.onFailed("ssp");
                } else if (null != interactionAdListener) {
                    interactionAdListener.onError(-1, "请求ssp插屏广告缓存失败");
                }
            }

            @Override
            public void onLpClosed() {
                BLogger.d("UAD_LOG", "ssp unifiedInterstitialAD onLpClosed", true);
            }

            private long showTime = 0;

            @Override
            public void onAdClose() {
                BLogger.d("UAD_LOG", "ssp unifiedInterstitialAD onAdClose", true);
                try {
                    if (null != interactionAdWrapper.getInteractionListener()) {
                        interactionAdWrapper.getInteractionListener().onAdClose();
                    }
                    // The duration is the close time minus the exposure time recorded in
                    // onADExposed.
                    AdReporter.reportShowDuration(interactionAdWrapper.getAdInfo(), System.currentTimeMillis() - showTime);
                    AdReporter.reportClose(interactionAdWrapper.getAdInfo());
                    // Each close asks AdPreloadManager to preload an interstitial for the same
                    // slot.
                    AdPreloadManager.getInstance().preloadInteractionAdWf(adSlot);
                } catch (Exception e) {

                }
            }

            @Override
            public void onNoAd(int i, String s) {
                // Same handling as onAdFailed: the error is reported according to isBuff, then
                // routed to the callback or the listener.
                BLogger.d("UAD_LOG", "ssp unifiedInterstitialAD onNoAd message=" + s, true);
                try {
                    BLogger.e("UAD_LOG", "请求ssp插屏广告失败onNoAd " + i + " : " + s + " isBuff:" + isBuff + " unitId=" + adSlot.getUnitId());
                    if (isBuff) {
                        AdErrorReporter.reportLoadError(adSlot, "ssp", 60007, i + ":" + s);
                    } else {
                        AdReporter.reportLoadError(adSlot, "ssp", 60007, i + ":" + s);
                    }
                    if (null != adLoadCallback && !adLoadCallback.isDone()) {
                        adLoadCallback.onFailed("ssp");
                    } else {
                        if (null != interactionAdListener) {
                            interactionAdListener.onError(i, s);
                        }
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onVideoDownloadSuccess() {

            }

            @Override
            public void onVideoDownloadFailed() {

            }
        };

        // The listener is attached and the wrapper given the ad before load(), because
        // onAdCacheSuccess reads the ad back from the wrapper.
        ExpressInterstitialAd expressInterstitialAd = new ExpressInterstitialAd(UnionActivityUtils.getInstance().getCurrentActivity(), adSlot.getUnitId());
        expressInterstitialAd.setLoadListener(interstitialListener);
        interactionAdWrapper.setBdExpressInterstitialAd(expressInterstitialAd);
        expressInterstitialAd.load();
    }

    /**
     * 请求百度激励视频数据
     **/
    public static void loadRewardVideoAd(final UnionAdSlot adSlot, final UnionRewardVideoAd.UnionRewardVideoAdListener rewardVideoAdListener, AdLoadCallback adLoadCallback, final String tag, final boolean isBuff) {
        // Loads one reward video. The SDK must be initialised. When isBuff is set and
        // AdCacheChecker already holds an ad for the unit id, success goes straight to the
        // callback, with no request and no report. Before load(), the last reported ad's source
        // and cpm are sent as custom extras "A" and "B".
        if (null == adSlot || !sdkInitialized) {
            // A null slot and an uninitialised SDK both produce code 60001 here. The listener
            // hears about it even when an AdLoadCallback is given.
            if (null != rewardVideoAdListener)
                rewardVideoAdListener.onError(60001, "请求SSP激励视频广告错误");
            AdReporter.reportLoadError(adSlot == null ? 0 : adSlot.getSlotId(), "ssp", 60001, "");
            Log.e("UAD_LOG", "请求SSP激励视频广告错误 60001");
            return;
        }
        adSlot.setAdCount(1);
        // This short-cut applies only when isBuff is true. Normal requests always reach the SDK.
        if (isBuff && AdCacheChecker.hasCachedAd(adSlot.getUnitId())) {
            if (adLoadCallback != null) {
                adLoadCallback.onLoaded();
            }
            return;
        }
        AdReporter.reportVideoRequest(adSlot, "ssp", isBuff);
        RewardVideoAdWrapper rewardVideoAdWrapper = new RewardVideoAdWrapper(null, "ssp");

        RewardVideoAd rewardVideoAD = new RewardVideoAd(UnionActivityUtils.getInstance().getCurrentActivity(), adSlot.getUnitId(), new RewardVideoAd.RewardVideoAdListener() {

            @Override
            public void playCompletion() {
                AdReporter.reportVideoComplete(rewardVideoAdWrapper.getAdInfo());
                if (null != rewardVideoAdWrapper.getAdInteractionListener()) {
                    rewardVideoAdWrapper.getAdInteractionListener().onVideoComplete();
                }
            }

            @Override
            public void onAdShow() {
                AdReporter.reportShow(rewardVideoAdWrapper.getAdInfo());
                // Read by onAdClose to compute the show duration.
                showTime = System.currentTimeMillis();
                if (null != rewardVideoAdWrapper.getAdInteractionListener()) {
                    rewardVideoAdWrapper.getAdInteractionListener().onAdShow();
                }

                if (rewardVideoAdWrapper.getAdInfo() != null) {
                    AdShowHook.onShow(rewardVideoAdWrapper.getAdInfo().getPackageName());
                }
            }

            @Override
            public void onAdClick() {
                try {
                    if (null != rewardVideoAdWrapper.getAdInteractionListener()) {
                        rewardVideoAdWrapper.getAdInteractionListener().onAdVideoBarClick();
                    }
                    AdReporter.reportClick(rewardVideoAdWrapper.getAdInfo());
                    if (rewardVideoAdWrapper.getAdInfo().isAppDownload()) {
                        // Download ads are queued by package name for a later install report.
                        // Exceptions here are swallowed.
                        BaiduAdHelper.addPendingInstallAd(rewardVideoAdWrapper.getAdInfo().getPackageName(), rewardVideoAdWrapper.getAdInfo());
                        AdReporter.reportDownloadStart(rewardVideoAdWrapper.getAdInfo());
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onAdSkip(float playScale) {
                AdReporter.reportSkip(rewardVideoAdWrapper.getAdInfo());

                if (null != rewardVideoAdWrapper.getAdInteractionListener()) {
                    rewardVideoAdWrapper.getAdInteractionListener().onSkippedVideo();
                }
            }

            private long showTime = 0;

            @Override
            public void onAdClose(float playScale) {
                try {
                    AdReporter.reportClose(rewardVideoAdWrapper.getAdInfo());
                    AdReporter.reportShowDuration(rewardVideoAdWrapper.getAdInfo(), System.currentTimeMillis() - showTime);
                    if (null != rewardVideoAdWrapper.getAdInteractionListener()) {
                        rewardVideoAdWrapper.getAdInteractionListener().onAdClose();
                    }

                    List<Long> slotIdsV = new ArrayList<>();
                    long bidingSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
                    long highestSlotId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
                    long otherAdSlotId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
                    // Selects the slot to preload in the same way as the full-screen close
                    // handler: the parent slot when this slot is the bidding, highest or other
                    // slot and the parent id is positive, and otherwise the ad's own slot.
                    slotIdsV.add((bidingSlotId == rewardVideoAdWrapper.getAdInfo().getSlotId() ||
                            highestSlotId == rewardVideoAdWrapper.getAdInfo().getSlotId() ||
                            otherAdSlotId == rewardVideoAdWrapper.getAdInfo().getSlotId()) &&
                            rewardVideoAdWrapper.getAdInfo().getParentSlotId() > 0 ? rewardVideoAdWrapper.getAdInfo().getParentSlotId() : rewardVideoAdWrapper.getAdInfo().getSlotId());
                    AdPreloadManager.getInstance().preLoadWfVideoAd(0, slotIdsV, true);
                } catch (Exception e) {

                }
            }

            @Override
            public void onVideoDownloadSuccess() {

                Log.e("UAD_LOG", "onVideoDownloadSuccess");
            }

            @Override
            public void onVideoDownloadFailed() {
            }

            @Override
            public void onAdLoaded() {
                Log.e("UAD_LOG", "onAdLoaded");
                AdInfo adInfo = AdInfo.create(adSlot.getSlotId(), adSlot.getUnitId(), rewardVideoAdWrapper.getBdRewardVideoAd());
                adInfo.setTag(tag);
                adInfo.setAppInfo(adSlot.getAppInfo());
                adInfo.setWebInfo(adSlot.getWebInfo());
                try {
                    // Same cpm derivation as the interstitial: with getWf_switch() "2", a level of
                    // "850" gives bid ecpm 850 and cpm "8.50". Otherwise, or if parsing fails, the
                    // slot's cpm is used.
                    if ("2".equals(adSlot.getWf_switch())) {
                        adInfo.setBidEcpm(Integer.parseInt(rewardVideoAdWrapper.getBdRewardVideoAd().getECPMLevel()));
                        adInfo.setEcpmLevel(rewardVideoAdWrapper.getBdRewardVideoAd().getECPMLevel());
                        adInfo.setCpm(String.format("%.2f", Float.parseFloat(rewardVideoAdWrapper.getBdRewardVideoAd().getECPMLevel()) / 100).replace(",", "."));
                    } else {
                        adInfo.setCpm(adSlot.getCpm());
                    }
                } catch (Exception e) {
                    adInfo.setCpm(adSlot.getCpm());
                }
                adInfo.setWfSwitch(adSlot.getWf_switch());
                adInfo.setWfSort(adSlot.getWf_sort());
                adInfo.setValidTime(adSlot.getValid_time());
                // Reported with the load and then reset to 0, so later reports of this AdInfo
                // carry 0.
                adInfo.setLoadTime(System.currentTimeMillis() - adSlot.getStartFetchTime());
                adInfo.setReqCount(adSlot.getReq_count());
                adInfo.setRetryCount(adSlot.getRty_cn());
                adInfo.setForce(adSlot.isIs_force());
                rewardVideoAdWrapper.setAdInfo(adInfo);
                AdReporter.reportLoad(adInfo);
                adInfo.setLoadTime(0L);

                if (!isBuff) {
                    AdReporter.reportFill(adInfo);
                }
                if (null != rewardVideoAdListener) {
                    rewardVideoAdListener.onLoad(rewardVideoAdWrapper);
                }
                BLogger.d("UAD_LOG", "请求SSP激励视频广告成功", !isBuff);
                if (null != adLoadCallback) {
                    adLoadCallback.onLoaded();
                }
            }

            @Override
            public void onRewardVerify(boolean b) {
                if (null != rewardVideoAdWrapper.getAdInteractionListener()) {
                    // The flag b is passed to the listener with 0 and an empty string as the
                    // remaining arguments. The reward is reported whether b is true or false.
                    rewardVideoAdWrapper.getAdInteractionListener().onRewardVerify(b, 0, "");
                }
                AdReporter.reportReward(rewardVideoAdWrapper.getAdInfo());
            }

            @Override
            public void onAdFailed(String s) {
                if (null != adLoadCallback && !adLoadCallback.isDone()) {
                    adLoadCallback.onFailed("ssp");
                } else {
                    if (null != rewardVideoAdListener) {
                        rewardVideoAdListener.onError(-1, s);
                    }
                }
                // The load error goes to AdReporter whatever the value of isBuff.
                AdReporter.reportLoadError(adSlot.getSlotId(), "ssp", 60007, s);
            }
        }, false);

        rewardVideoAdWrapper.setBdRewardVideoAd(rewardVideoAD);
        rewardVideoAD.setDownloadAppConfirmPolicy(3);
        rewardVideoAD.setUserId(GlobalConfig.getDeviceId(AdTool.getAdTool().getContext()));//用户id,标识激励视频发放奖励的用户
        // The unit id is passed to the SDK as extra info, in the form "unitId=<id>".
        rewardVideoAD.setExtraInfo("unitId=" + adSlot.getUnitId());

        // Refreshes dsp and ecpm from the slot's last reported AdInfo when there is one. Otherwise
        // the values left by an earlier report are sent.
        AdInfo lastReportAdInfo = AdCacheChecker.getLastReportAdInfo(adSlot.getSlotId());
        if (lastReportAdInfo != null) {
            reportAdInfo(lastReportAdInfo);
        }
        // Both values must be non-empty. If either is empty, no request parameters are set at all.
        if (!TextUtils.isEmpty(BaiduAdHelper.dsp) && !TextUtils.isEmpty(BaiduAdHelper.ecpm)) {
            rewardVideoAD.setRequestParameters(new RequestParameters.Builder().addCustExt("A", BaiduAdHelper.dsp).addCustExt("B", BaiduAdHelper.ecpm).build());
        }
        rewardVideoAD.load();
    }

    /**
     * 请求百度开屏广告数据
     */
    public static void loadSplashAd(UnionAdSlot adSlot, final UnionSplashAd.UnionSplashAdListener splashAdListener, AdLoadCallback adLoadCallback, String tag, long timeout, final boolean isBuff) {
        // Loads a splash ad sized to the screen in dp. The wrapper's AdInfo is set on cache
        // success, and the listener gets onLoad at the same moment. This loader does not check
        // sdkInitialized and never calls adLoadCallback.onLoaded.
        if (adSlot == null) {
            if (null != splashAdListener)
                splashAdListener.onError(60001, "请求百度开屏广告错误");
            AdReporter.reportLoadError(adSlot == null ? 0 : adSlot.getSlotId(), "ssp", 60001, "");
            BLogger.e("UAD_LOG", "请求百度开屏广告错误 60001", true);
            return;
        }

        // Any exception during setup fails the load through the load callback or the listener.
        try {
            AdReporter.reportRequest(adSlot, "ssp");
            BLogger.d("UAD_LOG", "请求百度开屏广告 unitId=" + adSlot.getUnitId() + " timeout=" + timeout);
            SplashAdWrapper splashAdWrapper = new SplashAdWrapper(null, "ssp");

            SplashInteractionListener splashInteractionListener = new SplashInteractionListener() {
                @Override
                public void onAdCacheSuccess() {
                    BLogger.d("UAD_LOG", "onAdCacheSuccess");
                    // Unlike the other loaders, this also sets the unit id on the AdInfo
                    // explicitly.
                    AdInfo adInfo = AdInfo.create(adSlot.getSlotId(), adSlot.getUnitId(), splashAdWrapper.getBdSplashAd());
                    adInfo.setTag(tag);
                    try {
                        // Same ECPM-level derivation as the other loaders, falling back to the
                        // slot's cpm when the switch is not "2" or parsing fails.
                        if ("2".equals(adSlot.getWf_switch())) {
                            adInfo.setBidEcpm(Integer.parseInt(splashAdWrapper.getBdSplashAd().getECPMLevel()));
                            adInfo.setCpm(String.format("%.2f", Float.parseFloat(splashAdWrapper.getBdSplashAd().getECPMLevel()) / 100).replace(",", "."));
                            adInfo.setEcpmLevel(splashAdWrapper.getBdSplashAd().getECPMLevel());
                        } else {
                            adInfo.setCpm(adSlot.getCpm());
                        }
                    } catch (Exception e) {
                        adInfo.setCpm(adSlot.getCpm());
                    }
                    adInfo.setWfSort(adSlot.getWf_sort());
                    adInfo.setWfSwitch(adSlot.getWf_switch());
                    adInfo.setAppInfo(adSlot.getAppInfo());
                    adInfo.setWebInfo(adSlot.getWebInfo());
                    adInfo.setUnitId(adSlot.getUnitId());
                    adInfo.setValidTime(adSlot.getValid_time());
                    adInfo.setLoadTime(System.currentTimeMillis() - adSlot.getStartFetchTime());
                    splashAdWrapper.setAdInfo(adInfo);
                    AdReporter.reportLoad(adInfo);
                    adInfo.setLoadTime(0L);
                    if (null != splashAdListener) {
                        splashAdListener.onLoad(splashAdWrapper);
                    }
                    // Only the log text depends on the bidding type.
                    if ("2".equals(adInfo.getBiddingType())) {
                        BLogger.d("UAD_LOG", "请求SSP bidding开屏广告成功 cpm=" + adInfo.getCpm());
                    } else {
                        BLogger.d("UAD_LOG", "请求SSP开屏广告成功 cpm=" + adInfo.getCpm());
                    }
                }

                @Override
                public void onAdCacheFailed() {
                    BLogger.d("UAD_LOG", "onAdCacheFailed");
                }

                @Override
                public void onADLoaded() {
                    BLogger.d("UAD_LOG", "onADLoaded");
                }

                @Override
                public void onAdPresent() {
                    BLogger.d("UAD_LOG", "onAdPresent");
                    // Presentation is passed to the listener as onAdShow with a null argument, and
                    // then reported.
                    if (null != splashAdWrapper.getInteractionListener()) {
                        splashAdWrapper.getInteractionListener().onAdShow(null);
                    }
                    AdReporter.reportShow(splashAdWrapper.getAdInfo());
                }

                @Override
                public void onAdClick() {
                    BLogger.d("UAD_LOG", "onAdClick");
                    if (null != splashAdWrapper.getInteractionListener()) {
                        splashAdWrapper.getInteractionListener().onAdClick(null);
                    }
                    AdReporter.reportClick(splashAdWrapper.getAdInfo());
                    if (splashAdWrapper.getAdInfo() != null) {
                        boolean isGameUrl = splashAdWrapper.getAdInfo().isAppDownload();
                        // The first click on a download ad reports the download start and
                        // registers the install. Later clicks report only the click.
                        if (isGameUrl && !clickReported) {
                            AdReporter.reportDownloadStart(splashAdWrapper.getAdInfo());
                            GdtAdManager.addInstallListener(splashAdWrapper.getAdInfo().getPackageName(), splashAdWrapper.getAdInfo());
                            clickReported = true;
                        }
                    }
                }

                @Override
                public void onAdDismissed() {
                    // Dismissal is reported and then passed to the listener as onAdTimeOver.
                    BLogger.d("UAD_LOG", "onAdDismissed");
                    AdReporter.reportDismiss(splashAdWrapper.getAdInfo());
                    if (null != splashAdWrapper.getInteractionListener()) {
                        splashAdWrapper.getInteractionListener().onAdTimeOver();
                    }
                }

                @Override
                public void onAdFailed(String s) {
                    // When isBuff is true the error goes to AdErrorReporter. Otherwise it goes to
                    // AdReporter.
                    if (isBuff) {
                        AdErrorReporter.reportLoadError(adSlot, "ssp", 60007, s);
                    } else {
                        AdReporter.reportLoadError(adSlot, "ssp", 60007, s);
                    }
                    BLogger.e("UAD_LOG", "请求ssp开屏广告失败 " + s, true);

                    if (null != adLoadCallback && !adLoadCallback.isDone()) {
                        adLoadCallback.onFailed("ssp");
                    } else {
                        if (null != splashAdListener) {
                            // The listener gets code 1 with the SDK message appended.
                            splashAdListener.onError(1, "请求ssp开屏广告失败 " + s);
                        }
                    }
                }

                // Guards the download-start report and the install registration so that they
                // happen once per loaded splash.
                private boolean clickReported;

                @Override
                public void onLpClosed() {
                    // Closing the landing page is reported as a skip and passed to the listener as
                    // onAdSkip.
                    BLogger.d("UAD_LOG", "lp页面关闭");

                    AdReporter.reportSkip(splashAdWrapper.getAdInfo());

                    if (null != splashAdWrapper.getInteractionListener()) {
                        splashAdWrapper.getInteractionListener().onAdSkip();
                    }
                }
            };
            RequestParameters.Builder builder = new RequestParameters.Builder();
            // The timeout reaches the SDK as the string extra "timeout".
            builder.addExtra("timeout", timeout + "");
            builder.addExtra("displayDownloadInfo", "true");
            builder.addExtra("use_dialog_frame", "true");
            // The width is read directly in dp. The height is read in pixels and converted to dp,
            // and both are then truncated to ints.
            float width = UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext());
            int height = UIUtils.getScreenHeightInPx(AdUnionTool.getAdTool().getContext());
            float height2 = UIUtils.px2dip(AdUnionTool.getAdTool().getContext(), height);
            builder.setWidth((int) width).setHeight((int) height2);
            SplashAd splashAd = new SplashAd(UnionActivityUtils.getInstance().getCurrentActivity(), adSlot.getUnitId(), builder.build(), splashInteractionListener);
            // Attached before load() because onAdCacheSuccess reads the ad back from the wrapper.
            splashAdWrapper.setBdSplashAd(splashAd);
            splashAd.load();
        } catch (Exception e) {
            // A setup failure is routed like a load failure: to a pending callback, or else to the
            // listener with code 60001.
            if (null != adLoadCallback && !adLoadCallback.isDone()) {
                adLoadCallback.onFailed("ssp");
            } else if (null != splashAdListener) {
                splashAdListener.onError(60001, "请求百度开屏广告错误");
            }
        }
    }

    /**
     * Updates dsp and ecpm from adInfo, and the next reward video request sends them. adInfo must
     * be non-null, because the log line reads its unit id.
     */
    public static void reportAdInfo(AdInfo adInfo) {
        setDsp(adInfo);
        setEcpm(adInfo);
        Log.d("UAD_LOG", "百度上报的dsp=" + dsp + " ecpm=" + ecpm + " unitId=" + adInfo.getUnitId() + " cpm=" + adInfo.getCpm());
    }

    public static void addPendingInstallAd(String packageName, AdInfo adInfo) {
        // Empty package names and null info are ignored.
        if (TextUtils.isEmpty(packageName) || adInfo == null) {
            return;
        }
        if (pendingInstallAds == null) {
            pendingInstallAds = new WeakHashMap<>();
        }
        Log.d("UAD_LOG", "添加进SSP安装监听队列 " + packageName);
        pendingInstallAds.put(packageName, adInfo);
    }

    public static boolean reportInstalledAd(String packageName) {
        if (pendingInstallAds == null || pendingInstallAds.size() == 0) {
            return false;
        }
        // The entry is removed as it is read, so an install queued by one click is reported at
        // most once. The method returns true only when an entry was found.
        AdInfo adInfo = pendingInstallAds.remove(packageName);
        if (adInfo != null) {
            Log.d("UAD_LOG", "安装SSP广告事件上报 " + packageName);
            AdReporter.reportInstall(adInfo);
            return true;
        }
        return false;
    }

    /**
     * Maps the source "tt" to "1", "ssp" to "2", "gdt" to "3", "ks" to "4", and anything else to
     * "5". These codes differ from the adn codes in reportBiddingLoss.
     */
    public static void setDsp(AdInfo adInfo) {
        if (adInfo == null)
            return;
        dsp = "tt".equals(adInfo.getAdSource()) ? "1" : "ssp".equals(adInfo.getAdSource()) ? "2" :
                "gdt".equals(adInfo.getAdSource()) ? "3" : "ks".equals(adInfo.getAdSource()) ? "4" : "5";
    }

    /**
     * The cpm is multiplied by 100 and truncated, so "1.239" gives "123". A null adInfo, or a null
     * or unparseable cpm, throws inside the try and leaves ecpm unchanged.
     */
    private static void setEcpm(AdInfo adInfo) {
        try {
            ecpm = (int) (Double.parseDouble(adInfo.getCpm()) * 100) + "";
        } catch (Exception e) {

        }
    }

}
