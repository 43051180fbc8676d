/*
 * Wraps the vivo ad SDK for the union ad layer. initSdk starts the SDK, the three load methods
 * request full-screen interstitial, rewarded video and splash ads, the two show methods display
 * loaded ads, and the bidding methods send win or loss prices back to vivo. Each load creates a
 * wrapper with no ad and attaches the vivo ad object before starting the load. When the ready
 * callback fires it fills an AdInfo from the UnionAdSlot and hands the wrapper to the caller's
 * listener. Later show, click, close and video callbacks go to whatever interaction listener the
 * wrapper holds at that moment. The static fields are shared by every ad: initialized guards init
 * and rewarded loads, lastShowTime feeds the close-time duration report, and installListeners
 * gathers bidding ads on their first valid click.
 */
package com.lannevel.union.sdk.adapter2;

import android.app.Activity;
import android.app.Application;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.lannevel.union.sdk.adapter.AdLoadCallback;
import com.lannevel.union.sdk.bidding.AdCacheChecker;
import com.lannevel.union.sdk.bidding.AdPreloadManager;
import com.lannevel.union.sdk.fullscreen.AdInfo;
import com.lannevel.union.sdk.fullscreen.FullScreenVideoAdWrapper;
import com.lannevel.union.sdk.fullscreen.RewardVideoAdWrapper;
import com.lannevel.union.sdk.fullscreen.SplashAdWrapper;
import com.lannevel.union.sdk.report.AdErrorReporter;
import com.lannevel.union.sdk.report.AdReporter;
import com.vivo.mobilead.manager.VInitCallback;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.model.VAdConfig;
import com.vivo.mobilead.model.VCustomController;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAd;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAdListener;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

/**
 * vivo 广告 SDK 的初始化、拉取（激励视频 / 开屏 / 全屏插屏）、展示及竞价结果上报辅助类。
 */
public class VivoAdHelper {
    /**
     * Set to true by either init callback, success or failure, and never reset. initSdk does
     * nothing once it is true, and loadRewardVideoAd refuses to load until it is. It becomes true
     * only when a callback arrives, not when init is called.
     */
    private static boolean initialized = false;
    /**
     * Created lazily by addInstallListener and keyed by the winner id string. A later put with an
     * equal key replaces the earlier AdInfo. Because it is a WeakHashMap, an entry can disappear
     * once nothing else strongly holds its key.
     */
    private static WeakHashMap<String, AdInfo> installListeners;
    /**
     * One timestamp shared by every full-screen and rewarded ad. It is written in onAdShow and
     * read in onAdClose to get the shown duration in milliseconds. When two ads overlap, the later
     * show's time is used for both.
     */
    private static long lastShowTime;

    /**
     * 上报赢标
     */
    public static void reportBiddingWin(long lowPriceId, Object ad,Object winAd) {
        // Acts only when ad and winAd are the same kind, both rewarded or both splash; any other
        // pairing sends nothing. Any exception, including a failed cast, is reported as a
        // third_bidding_win error instead of being thrown.
        try {
            if (ad instanceof UnionRewardVideoAd && winAd instanceof UnionRewardVideoAd) {
                if (ad == null || ((UnionRewardVideoAd) ad).getAdInfo() == null) return;
                // The win notice carries the vivo ad's own bid ecpm, the value onAdReady stored
                // with setBidEcpm when wf_switch is "2". For rewarded ads, ad must also be a
                // RewardVideoAdWrapper, because the next line casts to it to reach the vivo ad.
                BLogger.d("UAD_BIDDING_LOG", "VV sendWinNotification setBidEcpm=" + ((UnionRewardVideoAd) ad).getAdInfo().getBidEcpm(), true);
                ((RewardVideoAdWrapper) ad).getVivoAd().sendWinNotification(((UnionRewardVideoAd) ad).getAdInfo().getBidEcpm());
                AdInfo adInfo = ((UnionRewardVideoAd) ad).getAdInfo();
                // The result report runs only after the vivo notice returns, so a throw there
                // skips it and goes to the error report instead.
                AdReporter.reportBiddingResult("vv", lowPriceId, adInfo, winAd, "third_bidding_win");
            } else if (ad instanceof UnionSplashAd && winAd instanceof UnionSplashAd) {
                if (ad == null || ((UnionSplashAd) ad).getAdInfo() == null) return;
                // Same flow for splash ads: the vivo splash object comes from the UnionSplashAd
                // itself, and it is sent the ecpm that loadSplashAd's onAdReady stored.
                BLogger.d("UAD_BIDDING_LOG", "开屏VV sendWinNotification setBidEcpm=" + ((UnionSplashAd) ad).getAdInfo().getBidEcpm(), true);
                ((UnionSplashAd) ad).getVivoSplashAd().sendWinNotification(((UnionSplashAd) ad).getAdInfo().getBidEcpm());
                AdInfo adInfo = ((UnionSplashAd) ad).getAdInfo();
                AdReporter.reportBiddingResult("vv", lowPriceId, adInfo, winAd, "third_bidding_win");
            }
        } catch (Exception e) {
            AdReporter.reportBiddingError("vv", lowPriceId, "third_bidding_win", e.getLocalizedMessage());
        }
    }

    /**
     * 上报输标
     */
    public static void reportBiddingLoss(long highestId,Object lossAd,Object otherAd, int errorCode) {
        // The branch is chosen by either argument's type. In the rewarded branch, lossAd's price
        // is sent to otherAd's vivo ad with reason 1. When lossAd is null, the average cpm for
        // highestId is sent with reason 10001 instead. Exceptions are logged and reported as
        // third_bidding_loss errors.
        try {
            if (lossAd instanceof UnionRewardVideoAd || otherAd instanceof UnionRewardVideoAd) {
                if (lossAd != null && ((UnionRewardVideoAd) lossAd).getAdInfo() != null) {
                    int avgCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) lossAd).getAdInfo().getSlotId());
                    // A cpm of "1" is replaced by the slot's lowest cpm before the common ×100
                    // below. For example, a lowest cpm of 3 gives "3" here and 300 after the next
                    // line.
                    String price = "1".equals(((UnionRewardVideoAd) lossAd).getAdInfo().getCpm()) ? "" + avgCpm : ((UnionRewardVideoAd) lossAd).getAdInfo().getCpm();
                    // Double.parseDouble throws on an empty or non-numeric cpm; that lands in the
                    // catch and sends no notice. The int cast on the next line drops any fraction,
                    // so "2.5" gives 250.0 and then 250.
                    double reportPrice = Double.parseDouble(price) * 100;
                    BLogger.d("UAD_BIDDING_LOG", "VV sendLossNotification reportPrice=" + reportPrice, true);
                    RewardVideoAdWrapper rewardVideoAdWrapper = (RewardVideoAdWrapper) otherAd;
                    rewardVideoAdWrapper.getVivoAd().sendLossNotification(1, (int)reportPrice);
                    AdReporter.reportBiddingResult("vv", highestId, ((UnionRewardVideoAd) lossAd).getAdInfo(), (UnionRewardVideoAd) otherAd, "third_bidding_loss");
                } else if (lossAd == null && otherAd != null) {
                    // Example: an average cpm of 1.5 for highestId is sent as (int)(150.0) = 150
                    // in the loss notice, and the result report carries a null AdInfo.
                    double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(highestId);
                    BLogger.d("UAD_BIDDING_LOG", "VV sendLossNotification avgCpm=" + avgCpm + " win_bidder=onLine", true);
                    ((RewardVideoAdWrapper) otherAd).getVivoAd().sendLossNotification(10001, (int)(avgCpm * 100));
                    AdReporter.reportBiddingResult("vv", highestId, null, otherAd, "third_bidding_loss");
                }
            } else if (lossAd instanceof UnionSplashAd || otherAd instanceof UnionSplashAd) {
                // Splash branch: lossAd's cpm times 100 is sent to otherAd's splash ad with reason
                // 10001, and the result report passes a null AdInfo. For example, a cpm of "3.5"
                // is sent as 350.
                double cost = Double.parseDouble(((UnionSplashAd) lossAd).getAdInfo().getCpm());
                double reportPrice = cost * 100;
                BLogger.d("UAD_BIDDING_LOG", "开屏VV sendLossNotification reportPrice=" + reportPrice, true);
                UnifiedVivoSplashAd splashAd = ((UnionSplashAd) otherAd).getVivoSplashAd();
                splashAd.sendLossNotification(10001, (int) reportPrice);
                AdReporter.reportBiddingResult("vv", highestId, null, otherAd, "third_bidding_loss");
            }
        } catch (Exception e) {
            BLogger.e("UAD_BIDDING_LOG", "sendLossNotification error=" + e.getMessage());
            AdReporter.reportBiddingError("vv", highestId, "third_bidding_loss", e.getLocalizedMessage());
        }

    }


    /**
     * Starts the vivo SDK for a non-empty appId; an empty appId or an already-completed init makes
     * the call do nothing. The permission answers all come from one isForbidPerm read taken here,
     * so a later change to that setting does not reach the SDK's controller. Exceptions from
     * building the config or calling init are logged and swallowed.
     */
    public static void initSdk(Application ctx, String appId, boolean debug) {
        try {
            if (!TextUtils.isEmpty(appId) && !initialized) {
                boolean perCan = !AdTool.getAdTool().getAdxManager().isForbidPerm();
                VAdConfig adConfig = new VAdConfig.Builder()
                        .setMediaId(appId)
                        .setDebug(debug)
                        .setCustomController(new VCustomController() {

                            // Phone-state access is always refused, whatever isForbidPerm returns,
                            // but the IMEI is still supplied from GlobalConfig.
                            @Override
                            public boolean isCanUsePhoneState() {
                                return false;
                            }

                            @Override
                            public String getImei() {
                                return GlobalConfig.getImei();
                            }

                            // Location, app list, IMSI and Wi-Fi state all follow perCan, so
                            // forbidding permissions turns all four off together.
                            @Override
                            public boolean isCanUseLocation() {
                                return perCan;
                            }

                            @Override
                            public boolean isCanUseApplist() {
                                return perCan;
                            }

                            @Override
                            public boolean isCanUseImsi() {
                                return perCan;
                            }

                            @Override
                            public boolean isCanUseWifiState() {
                                return perCan;
                            }
                        })
                        .build();
                // Both callbacks set initialized, so a failed init still lets loadRewardVideoAd
                // proceed. They differ only in the reported result: 1 on success, 0 on failure.
                VivoAdManager.getInstance().init(ctx, adConfig, new VInitCallback() {
                    @Override
                    public void failed(VivoAdError reason) {
                        initialized = true;
                        // The failure text is "code:msg", or empty when the message is null. For
                        // example, code 5 with message "bad" reports "5:bad".
                        AdReporter.reportInitResult("vv", 0, reason.getMsg() == null ? "" : (reason.getCode()+":" +reason.getMsg()));
                        BLogger.d("UAD_LOG", "Vivo SDK初始化失败：" + reason.toString(), true);
                    }

                    @Override
                    public void suceess() {
                        initialized = true;
                        AdReporter.reportInitResult("vv", 1, "");
                        BLogger.d("UAD_LOG", "Vivo SDK初始化成功", true);
                    }
                });
            }
        } catch (Exception e) {
            BLogger.e("UAD_LOG", "VivoSDK初始化失败", true);
            e.printStackTrace();
        }
    }


    /**
     * 全屏插屏：使用 UnifiedVivoInterstitialAd 拉取。
     */
    public static void loadFullScreenVideoAd(final UnionAdSlot adSlot, UnionFullScreenVideoAd.UnionFullScreenVideoAdListener splashListener, AdLoadCallback adLoadCallback, String requestFlag, boolean isBuffering) {
        // A null slot is the only precondition checked here; this load does not look at
        // initialized. Error reports go to AdErrorReporter for buffering requests and to
        // AdReporter otherwise, and every callback below repeats that split.
        if (adSlot == null) {
            if (splashListener != null) {
                splashListener.onError(60001, "请求vivo全屏插屏广告错误");
            }
            if (isBuffering) {
                AdErrorReporter.reportAdError(adSlot == null ? 0 : adSlot.getSlotId(), "vv", 60001, "");
            } else {
                AdReporter.reportAdError(adSlot == null ? 0 : adSlot.getSlotId(), "vv", 60001, "");
            }
            BLogger.e("UAD_LOG", "请求vivo全屏插屏广告错误 60001", true);
            return;
        }
        AdReporter.reportAdRequest(adSlot, "vv", isBuffering);
        final FullScreenVideoAdWrapper fullScreenVideoAdWrapper = new FullScreenVideoAdWrapper(null, "vv");
        final AdParams params = new AdParams.Builder(adSlot.getUnitId()).build();
        // Each load builds its own listener, so isClicked, downTime and downTimer belong to this
        // one ad, while lastShowTime is shared by all ads.
        UnifiedVivoInterstitialAd vivoListener = new UnifiedVivoInterstitialAd(UnionActivityUtils.getInstance().getCurrentActivity(), params, new UnifiedVivoInterstitialAdListener() {
            private boolean isClicked;
            private long downTime;
            private CountDownTimer downTimer;

            @Override
            public void onAdFailed(VivoAdError vivoAdError) {
                // When a retry is allowed, the listener hears nothing; onError is delivered only
                // when there is no callback or the callback is blocked. Any exception in this
                // handler is dropped.
                try {
                    BLogger.e("UAD_LOG", "请求vivo全屏视频广告失败 " + vivoAdError.getCode() + " : " + vivoAdError.getMsg() + " isBuff:" + isBuffering, !isBuffering);
                    if (isBuffering) {
                        AdErrorReporter.reportAdError(adSlot, "vv", 60007, vivoAdError.getCode() + ":" + vivoAdError.getMsg());
                    } else {
                        AdReporter.reportAdError(adSlot, "vv", 60007, vivoAdError.getCode() + ":" + vivoAdError.getMsg());
                    }
                    if (adLoadCallback != null && !adLoadCallback.isBlocked()) {
                        adLoadCallback.onRetry("vv");
                    } else if (splashListener != null) {
                        splashListener.onError(vivoAdError.getCode(), vivoAdError.getMsg());
                    }
                } catch (Exception e) {}
            }

            @Override
            public void onAdReady() {
                // On this full-screen path the cpm always comes from the slot, not from the vivo
                // price, and the bid flag is fixed to "1".
                AdInfo adInfo = AdInfo.create(adSlot.getSlotId(), adSlot.getUnitId(), fullScreenVideoAdWrapper.getVivoAd(), true);
                adInfo.setSource("vv");
                adInfo.setRequestSource(requestFlag);
                adInfo.setAppInfo(adSlot.getAppInfo());
                adInfo.setWebInfo(adSlot.getWebInfo());
                adInfo.setCpm(adSlot.getCpm());
                adInfo.setValidTime(adSlot.getValid_time());
                adInfo.setWfSwitch(adSlot.getWf_switch());
                adInfo.setWfSort(adSlot.getWf_sort());
                adInfo.setBidFlag("1");
                adInfo.setLoadDuration(System.currentTimeMillis() - adSlot.getStartFetchTime());
                adInfo.setReqCount(adSlot.getReq_count());
                adInfo.setRetryCount(adSlot.getRty_cn());
                adInfo.setForce(adSlot.isIs_force());
                fullScreenVideoAdWrapper.setAdInfo(adInfo);
                AdReporter.reportAdLoaded(adInfo);
                // Load time is measured from the slot's start-fetch time and sent only with
                // reportAdLoaded. It is then reset to 0, so later reports built from this same
                // AdInfo see 0.
                adInfo.setLoadDuration(0);
                // Ready is reported only for non-buffering loads. The caller's listener receives
                // the wrapper before AdLoadCallback.onSuccess runs.
                if (!isBuffering) AdReporter.reportAdReady(adInfo);
                if (splashListener != null) splashListener.onLoad(fullScreenVideoAdWrapper);
                BLogger.d("UAD_LOG", "请求vivo全屏视频广告成功", !isBuffering);
                if (adLoadCallback != null) adLoadCallback.onSuccess();
            }

            @Override
            public void onAdShow() {
                // Overwrites the shared show time; onAdClose subtracts it from the close time to
                // report the duration.
                lastShowTime = System.currentTimeMillis();
                AdReporter.reportAdShow(fullScreenVideoAdWrapper.getAdInfo());
                if (fullScreenVideoAdWrapper.getAdInteractionListener() != null) {
                    fullScreenVideoAdWrapper.getAdInteractionListener().onAdShow();
                }
                // Cancelling any existing timer first keeps a repeated onAdShow from running two
                // timers that both increment downTime.
                if (downTimer != null) {
                    downTimer.cancel();
                }
                // 每秒累计展示时长，关闭时据此判断是否发放奖励
                downTimer = new CountDownTimer(Integer.MAX_VALUE, 1000) {
                    @Override
                    public void onTick(long l) {
                        downTime++;
                        BLogger.d("UAD_LOG", "downTime=" + downTime);
                    }

                    @Override
                    public void onFinish() {

                    }
                };
                downTimer.start();
            }

            @Override
            public void onAdClick() {
                if (fullScreenVideoAdWrapper.getAdInteractionListener() != null) {
                    fullScreenVideoAdWrapper.getAdInteractionListener().onAdVideoBarClick();
                }
                AdReporter.reportAdClick(fullScreenVideoAdWrapper.getAdInfo());
                // The click itself is reported on every call. The valid-click report and the
                // install-listener entry happen once per ad, only for bidding AdInfo, guarded by
                // isClicked.
                if (fullScreenVideoAdWrapper.getAdInfo() != null && fullScreenVideoAdWrapper.getAdInfo().isBidding() && !isClicked) {
                    AdReporter.reportAdClickValid(fullScreenVideoAdWrapper.getAdInfo());
                    addInstallListener(fullScreenVideoAdWrapper.getAdInfo().getWinnerId(), fullScreenVideoAdWrapper.getAdInfo());
                    isClicked = true;
                }
            }

            @Override
            public void onAdClose() {
                // Every close step runs inside one try. A throw at any step, such as a null AdInfo
                // reaching the slot getters, skips the remaining steps, including the preload.
                try {
                    if (fullScreenVideoAdWrapper.getAdInteractionListener() != null) {
                        // The reward is granted when downTime reaches verifyDelayMs in seconds, or
                        // 30 seconds when that value is not positive; with no AdInfo it is always
                        // granted. Example: verifyDelayMs 15000 gives a threshold of 15.0, so 16
                        // ticks yields true and 10 yields false.
                        boolean isRewardSuccess = fullScreenVideoAdWrapper.getAdInfo() != null ? downTime >= (fullScreenVideoAdWrapper.getAdInfo().getVerifyDelayMs() > 0 ? (fullScreenVideoAdWrapper.getAdInfo().getVerifyDelayMs() / 1000.0) : 30.0) : true;
                        BLogger.d("UAD_LOG", "isReward=" + isRewardSuccess);
                        fullScreenVideoAdWrapper.getAdInteractionListener().onRewardVerify(isRewardSuccess, 0, "");
                        fullScreenVideoAdWrapper.getAdInteractionListener().onAdClose();
                    }
                    // The timer and counter are reset only after the reward decision above,
                    // because that decision reads downTime.
                    if (downTimer != null) {
                        downTimer.cancel();
                        downTimer = null;
                        downTime = 0;
                    }
                    AdReporter.reportAdDuration(fullScreenVideoAdWrapper.getAdInfo(), (System.currentTimeMillis() - lastShowTime));
                    AdReporter.reportAdDismiss(fullScreenVideoAdWrapper.getAdInfo());
                    List<Long> slotIds = new ArrayList<>();
                    long biddingSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
                    long highestSlotId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
                    long otherAdSlotId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
                    // Picks the slot to preload next. It is the ad's own slot when that matches
                    // none of the bidding, highest or other slot ids; otherwise it is the replace
                    // slot if positive, else the own slot again. Example: slot 5 equals the
                    // bidding slot and the replace slot is 8, so 8 is preloaded; with replace slot
                    // 0, 5 is preloaded.
                    long preLoadSlotId = biddingSlotId != fullScreenVideoAdWrapper.getAdInfo().getSlotId() && highestSlotId != fullScreenVideoAdWrapper.getAdInfo().getSlotId() && otherAdSlotId != fullScreenVideoAdWrapper.getAdInfo().getSlotId() ? fullScreenVideoAdWrapper.getAdInfo().getSlotId() : (fullScreenVideoAdWrapper.getAdInfo().getReplaceSlotId() > 0 ? fullScreenVideoAdWrapper.getAdInfo().getReplaceSlotId() : fullScreenVideoAdWrapper.getAdInfo().getSlotId());
                    slotIds.add(preLoadSlotId);
                    AdPreloadManager.getInstance().preLoadWfVideoAd(0L, slotIds, true);
                } catch (Exception e1) {}
            }
        });
        // Only video completion is acted on here; start, play, pause, error and cached events are
        // ignored for full-screen ads.
        vivoListener.setMediaListener(new MediaListener() {
            @Override
            public void onVideoStart() {}
            @Override
            public void onVideoPlay() {}
            @Override
            public void onVideoPause() {}
            @Override
            public void onVideoCompletion() {
                if (fullScreenVideoAdWrapper.getAdInteractionListener() != null) {
                    fullScreenVideoAdWrapper.getAdInteractionListener().onVideoComplete();
                }
                AdReporter.reportVideoComplete(fullScreenVideoAdWrapper.getAdInfo());
            }
            @Override
            public void onVideoError(VivoAdError vivoAdError) {}
            @Override
            public void onVideoCached() {}
        });
        // This must stay before loadVideoAd: onAdReady passes getVivoAd() into AdInfo.create, and
        // the wrapper holds no ad until this call.
        fullScreenVideoAdWrapper.setVivoAd(vivoListener);
        vivoListener.loadVideoAd();
    }

    /**
     * 激励视频：使用 UnifiedVivoRewardVideoAd 拉取并设置 MediaListener。
     */
    public static void loadRewardVideoAd(final UnionAdSlot adSlot, UnionRewardVideoAd.UnionRewardVideoAdListener splashListener, AdLoadCallback adLoadCallback, String requestFlag, boolean isBuffering) {
        // Rewarded loads also require an init callback to have arrived. The listener always gets
        // 60006. The report uses 60006 when init has not called back and 60001 when it has,
        // meaning the slot was null.
        if ((adSlot == null) || !initialized) {
            if (splashListener != null) {
                splashListener.onError(60006, "请求vivo激励视频广告错误");
            }
            if (isBuffering) {
                AdErrorReporter.reportAdError(adSlot == null ? 0 : adSlot.getSlotId(), "vv", initialized ? 60001 : 60006, "");
            } else {
                AdReporter.reportAdError(adSlot == null ? 0 : adSlot.getSlotId(), "vv", initialized ? 60001 : 60006, "");
            }
            BLogger.e("UAD_LOG", "请求vivo激励视频广告错误60006", true);
            return;
        }
        // The count is forced to 1 on the caller's slot before the cache check, so it changes even
        // when the cached shortcut returns.
        adSlot.setAdCount(1);
        BLogger.d("UAD_LOG", "请求vivo激励视频广告 unitId=" + adSlot.getUnitId(), !isBuffering);
        // A buffering request for a unit that AdCacheChecker already holds succeeds at once: no
        // request is reported and no vivo ad is created.
        if (isBuffering && AdCacheChecker.isCached(adSlot.getUnitId())) {
            if (adLoadCallback != null) adLoadCallback.onSuccess();
            return;
        }
        final AdParams params = new AdParams.Builder(adSlot.getUnitId()).build();
        AdReporter.reportAdRequest(adSlot, "vv", isBuffering);
        final RewardVideoAdWrapper rewardVideoAdWrapper = new RewardVideoAdWrapper(null, "vv");
        // isClicked is per ad. Unlike the full-screen listener, the reward here comes from the
        // SDK's onRewardVerify rather than a local timer.
        UnifiedVivoRewardVideoAd vivoListener = new UnifiedVivoRewardVideoAd(UnionActivityUtils.getInstance().getCurrentActivity(), params, new UnifiedVivoRewardVideoAdListener() {
            private boolean isClicked;
            @Override
            public void onAdFailed(VivoAdError vivoAdError) {
                BLogger.e("UAD_LOG", "请求vivo激励视频广告失败 " + vivoAdError.getCode() + "-" + vivoAdError.getMsg(), !isBuffering);
                if (isBuffering) {
                    AdErrorReporter.reportAdError(adSlot, "vv", 60007, vivoAdError.getCode() + "-" + vivoAdError.getMsg());
                } else {
                    AdReporter.reportAdError(adSlot, "vv", 60007, vivoAdError.getCode() + "-" + vivoAdError.getMsg());
                }
                if (adLoadCallback != null && !adLoadCallback.isBlocked()) {
                    adLoadCallback.onRetry("vv");
                } else if (splashListener != null) {
                    splashListener.onError(vivoAdError.getCode(), vivoAdError.getMsg());
                }
            }

            @Override
            public void onAdReady() {
                AdInfo adInfo = AdInfo.create(adSlot.getSlotId(), adSlot.getUnitId(), rewardVideoAdWrapper.getVivoAd());
                adInfo.setSource("vv");
                adInfo.setRequestSource(requestFlag);
                adInfo.setAppInfo(adSlot.getAppInfo());
                adInfo.setWebInfo(adSlot.getWebInfo());
                // With wf_switch "2", the price comes from the vivo ad. It is stored raw as bid
                // ecpm and price level, then divided by 100 and formatted to two decimals as cpm.
                // Example: price 1234 gives 12.34 and "12.34"; a locale that formats with a comma
                // yields "12,34", which is turned back into "12.34". Otherwise the slot's cpm is
                // used. Any exception leaves cpm unset.
                try {
                    String cpm;
                    if ("2".equals(adSlot.getWf_switch())) {
                        adInfo.setBidEcpm(rewardVideoAdWrapper.getVivoAd().getPrice());
                        adInfo.setPriceLevel("" + rewardVideoAdWrapper.getVivoAd().getPrice());
                        float ecpm = rewardVideoAdWrapper.getVivoAd().getPrice() / 100f;
                        cpm = String.format("%.2f", ecpm).replace(",", ".");
                    } else {
                        cpm = adSlot.getCpm();
                    }
                    adInfo.setCpm(cpm);
                } catch (Exception e0) {}
                adInfo.setWfSwitch(adSlot.getWf_switch());
                adInfo.setWfSort(adSlot.getWf_sort());
                adInfo.setValidTime(adSlot.getValid_time());
                adInfo.setLoadDuration(System.currentTimeMillis() - adSlot.getStartFetchTime());
                adInfo.setReqCount(adSlot.getReq_count());
                adInfo.setRetryCount(adSlot.getRty_cn());
                adInfo.setForce(adSlot.isIs_force());
                rewardVideoAdWrapper.setAdInfo(adInfo);
                AdReporter.reportAdLoaded(adInfo);
                // As on the full-screen path, load duration is reported once with the loaded event
                // and then zeroed.
                adInfo.setLoadDuration(0);
                if (!isBuffering) AdReporter.reportAdReady(adInfo);
                if (splashListener != null) splashListener.onLoad(rewardVideoAdWrapper);
                BLogger.d("UAD_LOG", "请求vivo激励视频广告成功", !isBuffering);
                if (adLoadCallback != null) adLoadCallback.onSuccess();
            }

            @Override
            public void onAdShow() {
                lastShowTime = System.currentTimeMillis();
                AdReporter.reportAdShow(rewardVideoAdWrapper.getAdInfo());
                if (rewardVideoAdWrapper.getAdInteractionListener() != null) {
                    rewardVideoAdWrapper.getAdInteractionListener().onAdShow();
                }
            }

            @Override
            public void onAdClick() {
                if (rewardVideoAdWrapper.getAdInteractionListener() != null) {
                    rewardVideoAdWrapper.getAdInteractionListener().onAdVideoBarClick();
                }
                AdReporter.reportAdClick(rewardVideoAdWrapper.getAdInfo());
                if (rewardVideoAdWrapper.getAdInfo() != null && rewardVideoAdWrapper.getAdInfo().isBidding() && !isClicked) {
                    AdReporter.reportAdClickValid(rewardVideoAdWrapper.getAdInfo());
                    addInstallListener(rewardVideoAdWrapper.getAdInfo().getWinnerId(), rewardVideoAdWrapper.getAdInfo());
                    isClicked = true;
                }
            }

            @Override
            public void onAdClose() {
                try {
                    if (rewardVideoAdWrapper.getAdInteractionListener() != null) {
                        rewardVideoAdWrapper.getAdInteractionListener().onAdClose();
                    }
                    // Dismiss is reported before duration here, the reverse of the full-screen
                    // close. Duration uses the shared lastShowTime.
                    AdReporter.reportAdDismiss(rewardVideoAdWrapper.getAdInfo());
                    AdReporter.reportAdDuration(rewardVideoAdWrapper.getAdInfo(), (System.currentTimeMillis() - lastShowTime));
                    BLogger.d("UAD_LOG", "preLoadWfVideoAd slotId=" + adSlot.getSlotId());
                    List<Long> slotIds = new ArrayList<>();
                    long biddingSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
                    long highestSlotId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
                    long otherAdSlotId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
                    // Same preload choice as the full-screen close: the own slot unless it matches
                    // the bidding, highest or other slot, then the replace slot if positive.
                    long preLoadSlotId = biddingSlotId != rewardVideoAdWrapper.getAdInfo().getSlotId() && highestSlotId != rewardVideoAdWrapper.getAdInfo().getSlotId() && otherAdSlotId != rewardVideoAdWrapper.getAdInfo().getSlotId() ? rewardVideoAdWrapper.getAdInfo().getSlotId() : (rewardVideoAdWrapper.getAdInfo().getReplaceSlotId() > 0 ? rewardVideoAdWrapper.getAdInfo().getReplaceSlotId() : rewardVideoAdWrapper.getAdInfo().getSlotId());
                    slotIds.add(preLoadSlotId);
                    AdPreloadManager.getInstance().preLoadWfVideoAd(0L, slotIds, true);
                } catch (Exception e1) {}
            }

            @Override
            public void onRewardVerify() {
                // The reward report is sent whether or not a listener is set. The listener then
                // receives the fixed values true, 3000 and an empty string.
                AdReporter.reportRewardVerify(rewardVideoAdWrapper.getAdInfo());
                if (rewardVideoAdWrapper.getAdInteractionListener() != null) {
                    rewardVideoAdWrapper.getAdInteractionListener().onRewardVerify(true, 3000, "");
                }
            }
        });
        vivoListener.setMediaListener(new MediaListener() {
            @Override
            public void onVideoStart() {}
            @Override
            public void onVideoPlay() {}
            @Override
            public void onVideoPause() {}
            @Override
            public void onVideoCompletion() {
                AdReporter.reportVideoComplete(rewardVideoAdWrapper.getAdInfo());
                if (rewardVideoAdWrapper.getAdInteractionListener() != null) {
                    rewardVideoAdWrapper.getAdInteractionListener().onVideoComplete();
                }
            }
            @Override
            public void onVideoError(VivoAdError vivoAdError) {
                // Unlike the full-screen ad, video errors are forwarded to the interaction
                // listener, though nothing is reported.
                if (rewardVideoAdWrapper.getAdInteractionListener() != null) {
                    rewardVideoAdWrapper.getAdInteractionListener().onVideoError();
                }
            }
            @Override
            public void onVideoCached() {}
        });
        // Set before loadAd because onAdReady reads the price and builds AdInfo from getVivoAd().
        rewardVideoAdWrapper.setVivoAd(vivoListener);
        vivoListener.loadAd();
    }

    /**
     * 开屏：使用 UnifiedVivoSplashAd 拉取，回调回来的广告视图通过 setVivoSplashAdView 保存到 SplashAdWrapper。
     */
    public static void loadSplashAd(final UnionAdSlot adSlot, UnionSplashAd.UnionSplashAdListener splashListener, AdLoadCallback adLoadCallback, String requestFlag, long timeout, boolean isBuffering) {
        // Only a null slot is rejected. Its error goes to AdReporter whatever isBuffering is,
        // while onAdFailed below does split by it.
        if (adSlot == null) {
            if (splashListener != null) {
                splashListener.onError(60001, "请求vivo开屏广告错误");
            }
            AdReporter.reportAdError(adSlot == null ? 0 : adSlot.getSlotId(), "vv", 60001, "");
            BLogger.e("UAD_LOG", "请求vivo开屏广告错误 60001", true);
            return;
        }
        // Splash loads record a start through reportAdStart rather than a request report.
        AdReporter.reportAdStart(adSlot, "vv");
        BLogger.d("UAD_LOG", "请求vivo开屏广告 unitId=" + adSlot.getUnitId() + " timeout=" + timeout);
        final SplashAdWrapper splashWrapper = new SplashAdWrapper(null, "vv");
        AdParams.Builder builder = new AdParams.Builder(adSlot.getUnitId());
        // Orientation 1 is passed to the SDK unchanged. The timeout is cast from long to int,
        // which keeps only the low 32 bits, so values up to 2147483647 ms pass through as they
        // are.
        builder.setSplashOrientation(1);
        builder.setFetchTimeout((int) timeout);
        // The argument order differs from the other ad types: activity, then listener, then the
        // built params.
        UnifiedVivoSplashAd vivoListener = new UnifiedVivoSplashAd(UnionActivityUtils.getInstance().getCurrentActivity(), new UnifiedVivoSplashAdListener() {
            private boolean isClicked;
            private long number = System.currentTimeMillis();

            @Override
            public void onAdReady(View view) {
                // The view is stored before AdInfo is built, so it is already on the wrapper when
                // the caller's onLoad receives it.
                splashWrapper.setVivoSplashAdView(view);
                AdInfo adInfo = AdInfo.create(adSlot.getSlotId(), adSlot.getUnitId(), splashWrapper.getVivoSplashAd());
                adInfo.setRequestSource(requestFlag);
                try {
                    String cpm;
                    // Bidding price handling matches the rewarded path, except that the price
                    // level comes from the SDK's getPriceLevel instead of the raw price. For
                    // example, price 500 gives cpm "5.00".
                    if ("2".equals(adSlot.getWf_switch())) {
                        adInfo.setBidEcpm(splashWrapper.getVivoSplashAd().getPrice());
                        adInfo.setPriceLevel(splashWrapper.getVivoSplashAd().getPriceLevel());
                        float ecpm = splashWrapper.getVivoSplashAd().getPrice() / 100f;
                        cpm = String.format("%.2f", ecpm).replace(",", ".");
                    } else {
                        cpm = adSlot.getCpm();
                    }
                    adInfo.setCpm(cpm);
                } catch (Exception e) {}
                adInfo.setWfSort(adSlot.getWf_sort());
                adInfo.setWfSwitch(adSlot.getWf_switch());
                adInfo.setAppInfo(adSlot.getAppInfo());
                adInfo.setWebInfo(adSlot.getWebInfo());
                adInfo.setSlotType(adSlot.getUnitId());
                adInfo.setValidTime(adSlot.getValid_time());
                adInfo.setLoadDuration(System.currentTimeMillis() - adSlot.getStartFetchTime());
                splashWrapper.setAdInfo(adInfo);
                AdReporter.reportAdLoaded(adInfo);
                // As on the other paths, load duration is zeroed right after the loaded report.
                adInfo.setLoadDuration(0);
                if (splashListener != null) splashListener.onLoad(splashWrapper);
                BLogger.d("UAD_LOG", "2".equals(adSlot.getWf_switch()) ? "请求VV bidding开屏广告成功 cpm=" + adInfo.getCpm() : "请求VV开屏广告成功 cpm=" + adInfo.getCpm());
            }

            @Override
            public void onAdShow() {
                // The interaction listener is called with null instead of a view for both show and
                // click.
                if (splashWrapper.getInteractionListener() != null) {
                    splashWrapper.getInteractionListener().onAdShow(null);
                }
                AdReporter.reportAdShow(splashWrapper.getAdInfo());
            }

            @Override
            public void onAdFailed(VivoAdError vivoAdError) {
                if (isBuffering) {
                    AdErrorReporter.reportAdError(adSlot, "vv", 60007, vivoAdError.getCode() + ":" + vivoAdError.getMsg());
                } else {
                    AdReporter.reportAdError(adSlot, "vv", 60007, vivoAdError.getCode() + ":" + vivoAdError.getMsg());
                }
                BLogger.e("UAD_LOG", "请求VV开屏广告失败 " + vivoAdError.getCode() + " : " + vivoAdError.getMsg(), true);
                // Same retry-or-error rule as the other loads. The message passed to onError
                // starts with the same text as the log line.
                if (adLoadCallback != null && !adLoadCallback.isBlocked()) {
                    adLoadCallback.onRetry("vv");
                } else if (splashListener != null) {
                    splashListener.onError(vivoAdError.getCode(), "请求VV开屏广告失败 " + vivoAdError.getMsg());
                }
            }

            @Override
            public void onAdClick() {
                if (splashWrapper.getInteractionListener() != null) {
                    splashWrapper.getInteractionListener().onAdClick(null);
                }
                AdReporter.reportAdClick(splashWrapper.getAdInfo());
                // Same once-per-ad valid-click rule as the other ad types, tracked by this
                // listener's own isClicked.
                if (splashWrapper.getAdInfo() != null && splashWrapper.getAdInfo().isBidding() && !isClicked) {
                    AdReporter.reportAdClickValid(splashWrapper.getAdInfo());
                    VivoAdHelper.addInstallListener(splashWrapper.getAdInfo().getWinnerId(), splashWrapper.getAdInfo());
                    isClicked = true;
                }
            }

            @Override
            public void onAdTimeOver() {
                // Time-over and skip are each reported before the interaction listener is
                // notified.
                AdReporter.reportAdTimeOver(splashWrapper.getAdInfo());
                if (splashWrapper.getInteractionListener() != null) {
                    splashWrapper.getInteractionListener().onAdTimeOver();
                }
            }

            @Override
            public void onAdSkip() {
                AdReporter.reportAdSkip(splashWrapper.getAdInfo());
                if (splashWrapper.getInteractionListener() != null) {
                    splashWrapper.getInteractionListener().onAdSkip();
                }
            }
        }, builder.build());
        // This must run before loadAd: onAdReady reads the price and creates AdInfo from
        // getVivoSplashAd().
        splashWrapper.setVivoSplashAd(vivoListener);
        vivoListener.loadAd();
    }

    /** 插屏 show：直接用 UnifiedVivoInterstitialAd.showVideoAd(Activity). */
    public static void showInterstitialAd(UnifiedVivoInterstitialAd loadAd, Activity act) {
        // A null ad is ignored; the caller gets no error and nothing is shown.
        if (loadAd != null) {
            loadAd.showVideoAd(act);
        }
    }

    /** 激励视频 show：直接用 UnifiedVivoRewardVideoAd.showAd(Activity). */
    public static void showRewardVideoAd(UnifiedVivoRewardVideoAd loadAd, Activity act) {
        // Same null guard as the interstitial show. Nothing is reported here; show reports come
        // from the listener's onAdShow.
        if (loadAd != null) {
            loadAd.showAd(act);
        }
    }


    /**
     * Records a bidding ad's AdInfo under its winner id; each ad type calls this on its first
     * valid click. An empty or null id, or a null AdInfo, is ignored.
     */
    public static void addInstallListener(String apkHost, AdInfo info) {
        if (!TextUtils.isEmpty(apkHost) && info != null) {
            if (installListeners == null) {
                installListeners = new WeakHashMap<>();
            }
            BLogger.d("UAD_LOG", "添加进Vivo安装监听队列 " + apkHost);
            installListeners.put(apkHost, info);
        }
    }

}
