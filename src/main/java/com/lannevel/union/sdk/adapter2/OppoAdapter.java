/*
 * Connects the Oppo ad SDK to the union ad layer for rewarded video: one-time init, loading with
 * reporting and fallback, showing, and bidding win or loss notices. initSdk's callback sets a
 * static flag, and loadRewardVideoAd sends no request and reports an error until that flag is set.
 * A load builds a RewardVideoAdWrapper whose AdInfo is filled on success and read by every later
 * playback callback. The bidding methods take such wrappers, turn cpm strings into a price times
 * 100, pass it to the Oppo ad's notifyRankWin or notifyRankLoss, and then report the outcome.
 */
package com.lannevel.union.sdk.adapter2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.heytap.msp.mobad.api.InitParams;
import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.msp.mobad.api.ad.RewardVideoAd;
import com.heytap.msp.mobad.api.listener.IInitListener;
import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.heytap.msp.mobad.api.params.RewardVideoAdParams;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adapter.AdLoadCallback;
import com.lannevel.union.sdk.bidding.AdCacheChecker;
import com.lannevel.union.sdk.bidding.AdPreloadManager;
import com.lannevel.union.sdk.bidding.BiddingReportUtil;
import com.lannevel.union.sdk.fullscreen.AdInfo;
import com.lannevel.union.sdk.fullscreen.RewardVideoAdWrapper;
import com.lannevel.union.sdk.report.AdErrorReporter;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

import java.util.ArrayList;
import java.util.List;

public class OppoAdapter {
  /**
   * Set by either init callback and never cleared; loadRewardVideoAd refuses to request while it
   * is false.
   */
  private static boolean oppoInitialized = false;
  /**
   * Shared by every Oppo rewarded ad loaded here: it is set when any video starts, and
   * onVideoPlayClose subtracts it from the close time to get the reported play duration.
   */
  private static long lastPlayStartTime = 0;

  /**
   * Tells the winning Oppo ad the price it beat, taken from the losing ad, then reports the win.
   * Unless both arguments are UnionRewardVideoAd nothing happens; a cast or parse failure is
   * caught and reported as a bidding error.
   */
  public static void sendWinNotification(final long slotId,
      final Object winAd, final Object lossAd) {
    try {
      if (winAd instanceof UnionRewardVideoAd && lossAd instanceof UnionRewardVideoAd) {
        if (winAd != null) {
          if (winAd != null && ((UnionRewardVideoAd) winAd).getAdInfo() != null) {
            BLogger.d("UAD_BIDDING_LOG",
                "oppo sendWinNotification ecpm=" + ((UnionRewardVideoAd) winAd).getAdInfo()
                    .getEcpm(), true);
            //通知赢的ess
            double reportPrice;
            if (lossAd != null) {
              int lowestCpm = AdTool.getAdTool().getAdxManager()
                  .getLowestCpm(((UnionRewardVideoAd) lossAd).getAdInfo().getAdSlotId());

              // A loser cpm of "1" is replaced by the lowest cpm of the loser's slot before the
              // times-100 below, e.g. lowest 5 gives "5" and then 500.
              String lostCpm =
                  "1".equals(((UnionRewardVideoAd) lossAd).getAdInfo().getCpm()) ? (lowestCpm
                      + "") : ((UnionRewardVideoAd) lossAd).getAdInfo().getCpm();
              reportPrice = Double.parseDouble(lostCpm) * 100;
              //wf下的上报
              BiddingReportData biddingReportData =
                  BiddingReportUtil.getWinReportData("op", (UnionRewardVideoAd) winAd,
                      (UnionRewardVideoAd) lossAd);
              // When bidding report data names a source, its report cpm overrides the price, and
              // the loser's AdInfo records that price back in yuan and the bidding source.
              if (!TextUtils.isEmpty(biddingReportData.getSource())) {
                reportPrice = biddingReportData.getReportCpm() * 100.0;
                ((UnionRewardVideoAd) lossAd).getAdInfo().setReportPrice(reportPrice / 100 + "");
                ((UnionRewardVideoAd) lossAd).getAdInfo()
                    .setBiddingSource(biddingReportData.getSource());
              }
            } else {
              double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
              reportPrice = avgCpm * 100;
            }
            // The int cast below truncates, e.g. a loser cpm of "3.456" gives 345.6 and the winner
            // is told 345.
            BLogger.d("UAD_BIDDING_LOG", "oppo 竞价成功，第二高 reportPrice=" + reportPrice, true);
            BLogger.d("UAD_BIDDING_LOG",
                "oppo sendWinNotification setPrice=" + ((UnionRewardVideoAd) winAd).getAdInfo()
                    .getEcpm(), true);
            ((RewardVideoAdWrapper) winAd).getAd().notifyRankWin((int) reportPrice);
            //上报赢得ess
            AdReporter.reportBidding("op", slotId,
                ((UnionRewardVideoAd) winAd).getAdInfo(), lossAd, "third_bidding_win");
          }
        }
      }
    } catch (Exception e) {
      // Any failure in this method ends here, such as a winner that is not a RewardVideoAdWrapper
      // or a cpm that parseDouble rejects, and is reported under "third_bidding_win".
      AdReporter.reportBiddingError("op", slotId,
          "third_bidding_win", e.getLocalizedMessage());
    }
  }

  /**
   * Tells the losing Oppo ad who won and at what price, then reports the loss. With a winner, the
   * price comes from the winner's cpm and the winner name from its source. With no winner, the
   * price comes from the slot's average cpm. adCount is not read.
   */
  public static void sendLossNotification(final long slotId,
      final Object winAd, final Object lossAd,
      final int adCount) {
    try {
      if (winAd instanceof UnionRewardVideoAd || lossAd instanceof UnionRewardVideoAd) {
        // The outer test passes when only lossAd is a UnionRewardVideoAd, so winAd is cast here
        // without its own type check; a ClassCastException lands in the catch below.
        if (winAd != null && ((UnionRewardVideoAd) winAd).getAdInfo() != null) {
          int lowestCpm = AdTool.getAdTool().getAdxManager()
              .getLowestCpm(((UnionRewardVideoAd) winAd).getAdInfo().getAdSlotId());
          // A cpm of "1" is replaced by the slot's lowest cpm before the times-100 below, e.g.
          // lowest 5 gives "5", then 500.
          String winCpm = "1".equals(((UnionRewardVideoAd) winAd).getAdInfo().getCpm()) ? (
              lowestCpm + "") : ((UnionRewardVideoAd) winAd).getAdInfo().getCpm();
          double reportPrice = Double.parseDouble(winCpm) * 100;
          // Winner sources map to the names handed to the Oppo SDK: "gdt" to "ylh", "ks" to
          // "kuai", and any other source to "other".
          String winBidder = "other";
          if ("gdt".equals(((UnionRewardVideoAd) winAd).getAdInfo().getSource())) {
            winBidder = "ylh";
          } else if ("ks".equals(((UnionRewardVideoAd) winAd).getAdInfo().getSource())) {
            winBidder = "kuai";
          }
          BLogger.d("UAD_BIDDING_LOG",
              "oppo sendLossNotification reportPrice=" + reportPrice + " win_bidder="
                  + winBidder, true);
          BiddingReportData biddingReportData =
              BiddingReportUtil.getLossReportData("op", (UnionRewardVideoAd) winAd,
                  (UnionRewardVideoAd) lossAd);
          // Bidding report data with a source overrides both the price and the winner name. The
          // loser's AdInfo then stores that price divided by 100 and the source, e.g. report cpm
          // 4.5 gives 450 here and "4.5" stored.
          if (!TextUtils.isEmpty(biddingReportData.getSource())) {
            reportPrice = biddingReportData.getReportCpm() * 100.0;
            if ("gdt".equals(biddingReportData.getSource())) {
              winBidder = "ylh";
            } else if ("ks".equals(biddingReportData.getSource())) {
              winBidder = "kuai";
            }
            ((UnionRewardVideoAd) lossAd).getAdInfo().setReportPrice(reportPrice / 100 + "");
            ((UnionRewardVideoAd) lossAd).getAdInfo().setBiddingSource(biddingReportData.getSource());
            BLogger.e("UAD_BIDDING_LOG",
                "oppo sendLossNotification reportPrice2=" + reportPrice + " win_bidder2="
                    + winBidder, true);
          }
          ((RewardVideoAdWrapper) lossAd).getAd()
              .notifyRankLoss(1, winBidder, (int) reportPrice);
          AdReporter.reportBidding("op", slotId,
              ((UnionRewardVideoAd) winAd).getAdInfo(), (UnionRewardVideoAd) lossAd,
              "third_bidding_loss");
        } else if (winAd == null && lossAd != null) {
          // No winner at all: the price is the slot's average cpm times 100 and the winner name
          // stays "other".
          double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
          BLogger.d("UAD_BIDDING_LOG",
              "oppo sendLossNotification avgCpm=" + avgCpm + " win_bidder=onLine", true);
          double reportPrice = avgCpm * 100;
          String winBidder = "other";
          ((RewardVideoAdWrapper) lossAd).getAd().notifyRankLoss(1, winBidder, (int) reportPrice);
          AdReporter.reportBidding("op", slotId,
              null, lossAd, "third_bidding_loss");
        }
      }
    } catch (Exception e) {
      BLogger.e("UAD_BIDDING_LOG", "oppo sendLossNotification error=" + e.getMessage());
      AdReporter.reportBiddingError("op", slotId,
          "third_bidding_loss", e.getLocalizedMessage());
    }
  }

  /**
   * Starts the Oppo SDK at most once per successful init callback; an empty appId returns without
   * an init report.
   */
  public static void initSdk(Context context, String appId, boolean isDebug) {
    if (TextUtils.isEmpty(appId)) {
      return;
    }
    if (!oppoInitialized) {
      try {
        InitParams params = new InitParams.Builder().setDebug(isDebug).build();
        MobAdManager.getInstance().init(context, appId, params,
            new IInitListener() {
              @Override
              public void onSuccess() {
                // Success and failure both set the flag, so loads go ahead after either outcome;
                // the init report's 1 or 0 tells the two apart.
                oppoInitialized = true;
                AdReporter.reportInit("op", 1, "");
                BLogger.d("UAD_LOG", "Oppo SDK初始化成功", true);
              }

              @Override
              public void onFailed(String msg) {
                oppoInitialized = true;
                AdReporter.reportInit("op", 0, msg);
                BLogger.d("UAD_LOG", "Oppo SDK初始化失败：" + msg, true);
              }
            });
      } catch (Exception e) {
        // An exception thrown by init itself is only logged: the flag stays false and no init
        // report is sent.
        BLogger.e("UAD_LOG", "Oppo SDK初始化失败", true);
        e.printStackTrace();
      }
    }
  }

  /**
   * Requests one Oppo rewarded video for the slot and delivers it to listener as a
   * RewardVideoAdWrapper. loadCallback.onFinish runs on success, or when a preload finds the unit
   * already cached; on failure the callback's fallback is tried before the listener hears an
   * error. preload switches which reporter records errors, skips the cached report and silences
   * some logs.
   */
  public static void loadRewardVideoAd(
      final UnionAdSlot slot,
      final UnionRewardVideoAd.UnionRewardVideoAdListener listener,
      final AdLoadCallback loadCallback,
      final String tag,
      final boolean preload
  ) {
    // A null slot, or an SDK whose init callback has not yet arrived, goes to the error branch at
    // the end.
    if (slot != null && oppoInitialized) {
      //避免传多 控制为1
      slot.setAdCount(1);
      BLogger.d("UAD_LOG", "请求Oppo激励视频广告 unitId=" + slot.getUnitId(), !preload);
      // A preload for a unit that is already cached finishes at once, with no request and no
      // request report.
      if (preload && AdCacheChecker.isCached(slot.getUnitId())) {
        if (loadCallback != null) {
          loadCallback.onFinish();
        }
        return;
      }
      AdReporter.reportRequest(slot, "op", preload);
      // The wrapper exists before the listener because every callback reads it; the ad is set into
      // it after the RewardVideoAd is built but before loadAd, so onAdSuccess finds the ad in
      // place.
      final RewardVideoAdWrapper wrapper = new RewardVideoAdWrapper(null, "op");
      IRewardVideoAdListener iRewardVideoAdListener = new IRewardVideoAdListener() {

        // Limits the landing page report and the install listener to one per loaded ad, however
        // many clicks follow.
        private boolean landingReported = false;

        @Override
        public void onAdSuccess() {
          AdInfo adInfo = AdInfo
              .create(slot.getSlotId(), slot.getUnitId(), wrapper.getAd());
          adInfo.setChannel("op");
          adInfo.setTag(tag);
          adInfo.setAppInfo(slot.getAppInfo());
          adInfo.setWebInfo(slot.getWebInfo());
          try {
            String ecpmStr;
            // With wf_switch "2" the cpm is the ad's own ECPM divided by 100 to two decimals, e.g.
            // 1234 gives "12.34"; the comma replacement covers locales whose String.format uses a
            // decimal comma. Otherwise the slot's configured cpm is used. An exception here leaves
            // the cpm unset, but the load still succeeds.
            if ("2".equals(slot.getWf_switch())) {
              adInfo.setEcpm(wrapper.getAd().getECPM());
              ecpmStr = String.format("%.2f", wrapper.getAd().getECPM() / 100f)
                  .replace(",", ".");
            } else {
              ecpmStr = slot.getCpm();
            }
            adInfo.setCpm(ecpmStr);
          } catch (Exception e) {
            Log.e("UAD_BIDDING_LOG", "setCpm error:" + e.getMessage());
          }
          adInfo.setWfSwitch(slot.getWf_switch());
          adInfo.setWfSort(slot.getWf_sort());
          adInfo.setValidTime(slot.getValid_time());
          // The time since the slot began fetching goes into the loaded report, then is zeroed
          // before the cached report.
          adInfo.setCostTime(System.currentTimeMillis() - slot.getStartFetchTime());
          adInfo.setReqCount(slot.getReq_count());
          adInfo.setRtyCn(slot.getRty_cn());
          adInfo.setForce(slot.isIs_force());
          wrapper.setAdInfo(adInfo);
          //上报加载广告
          AdReporter.reportLoaded(adInfo);
          //上报缓存广告
          adInfo.setCostTime(0);
          if (!preload) {
            AdReporter.reportCached(adInfo);
          }
          if (listener != null) {
            listener.onLoad(wrapper);
          }
          BLogger.d("UAD_LOG", "请求oppo激励视频广告成功", !preload);
          if (loadCallback != null) {
            loadCallback.onFinish();
          }
        }

        @Override
        public void onAdFailed(String msg) {

        }

        @Override
        public void onAdFailed(int code, String msg) {
          BLogger.e("UAD_LOG", "请求Oppo激励视频广告失败 " + code + "-" + msg, !preload);
          if (preload) {
            AdErrorReporter.reportError(slot, "op",
                60007, code + "-" + msg);
          } else {
            AdReporter.reportLoadError(slot, "op",
                60007, code + "-" + msg);
          }
          // With a callback that has not yet fallen back, the failure is handed to
          // loadCallback.loadFallback and the listener hears nothing; otherwise the listener gets
          // 60007 with the Oppo code and message.
          if (loadCallback != null && !loadCallback.hasFallback()) {
            loadCallback.loadFallback("op");
          } else {
            if (listener != null) {
              listener.onError(60007, code + "-" + msg);
            }
          }
        }

        @Override
        public void onLandingPageOpen() {

        }

        @Override
        public void onLandingPageClose() {
          Log.d("UAD", "onLandingPageClose");
        }

        @Override
        public void onReward(Object... objects) {
          // Every reward callback is reported and passed on as verified, with the same fixed
          // arguments each time.
          AdReporter.reportReward(wrapper.getAdInfo());
          if (wrapper.getAdInteractionListener() != null) {
            wrapper.getAdInteractionListener().onRewardVerify(true, 3000, "");
          }
        }

        @Override
        public void onVideoPlayStart() {
          lastPlayStartTime = System.currentTimeMillis();
          AdReporter.reportShow(wrapper.getAdInfo());
          if (wrapper.getAdInteractionListener() != null) {
            wrapper.getAdInteractionListener().onAdShow();
          }
        }

        @Override
        public void onVideoPlayClose(long arg0) {
          // Any exception in this close handling is caught and dropped below, so the caller's
          // close still counts but the preload may not run.
          try {
            if (wrapper.getAdInteractionListener() != null) {
              wrapper.getAdInteractionListener().onAdClose();
            }
            AdReporter.reportClose(wrapper.getAdInfo());
            AdReporter.reportPlayDuration(wrapper.getAdInfo(),
                System.currentTimeMillis() - lastPlayStartTime);
            //关闭广告后触发 广告的预加载
            BLogger.d("UAD_LOG", "preLoadWfVideoAd slotId=" + slot.getSlotId());
            List<Long> slotIdList = new ArrayList<>();
            long bid = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
            long firstId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
            long secondId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
            // The ad's slot id is compared with the shared bidding, highest and other slot ids.
            // Only a match with a positive real slot id preloads under the real id; e.g. ad slot
            // 10 equal to the bidding slot with real slot 42 preloads 42, real slot 0 preloads 10,
            // and a slot matching none preloads its own id.
            boolean isBidSlot = bid == wrapper.getAdInfo().getAdSlotId();
            boolean isHighSlot = firstId == wrapper.getAdInfo().getAdSlotId();
            boolean isOtherSlot = secondId == wrapper.getAdInfo().getAdSlotId();
            // only the shared bidding/highest/other slots are mapped back to their real slot id
            long realSlotId = !isBidSlot && !isHighSlot && !isOtherSlot
                || wrapper.getAdInfo().getRealSlotId() <= 0 ? wrapper.getAdInfo()
                .getAdSlotId() : wrapper.getAdInfo().getRealSlotId();
            slotIdList.add(realSlotId);
            AdPreloadManager.getInstance().preLoadWfVideoAd(0, slotIdList, true);
          } catch (Exception e) {
          }
        }

        @Override
        public void onVideoPlayComplete() {
          AdReporter.reportPlayComplete(wrapper.getAdInfo());
          if (wrapper.getAdInteractionListener() != null) {
            wrapper.getAdInteractionListener().onVideoComplete();
          }
        }

        @Override
        public void onVideoPlayError(String err) {
          if (wrapper.getAdInteractionListener() != null) {
            wrapper.getAdInteractionListener().onVideoError();
          }
        }

        @Override
        public void onAdClick(long l) {
          if (wrapper.getAdInteractionListener() != null) {
            wrapper.getAdInteractionListener().onAdVideoBarClick();
          }
          AdReporter.reportClick(wrapper.getAdInfo());
          // Only deep-link ads report a landing page and start watching for the install of their
          // package.
          if (wrapper.getAdInfo() != null && wrapper.getAdInfo().isDeepLink()) {
            if (!landingReported) {
              AdReporter.reportLandingPage(wrapper.getAdInfo());
              //广告填充安装状态监听
              VivoAdHelper.addInstallListener(wrapper.getAdInfo().getPackageName(),
                  wrapper.getAdInfo());
              landingReported = true;
            }
          }
        }
      };

      // The ad is bound to whichever activity UnionActivityUtils holds as current at load time.
      RewardVideoAd rewardVideoAd = new RewardVideoAd(
          UnionActivityUtils.getInstance().getCurrentActivity(), slot.getUnitId(),
          iRewardVideoAdListener);
      wrapper.setAd(rewardVideoAd);
      rewardVideoAd.loadAd(new RewardVideoAdParams.Builder()
          .setFetchTimeout(2000).build());
    } else {
      // 加载广告错误回调
      if (listener != null) {
        // The listener gets 60006 for every failure here, while the report code tells an
        // uninitialised SDK (60006) from a null slot (60001). A null slot is reported under slot
        // id 0.
        listener.onError(60006, "请求Oppo激励视频广告错误");
      }
      long slotId = 0;
      if (preload) {
        AdErrorReporter.reportError(slot != null ? slot.getSlotId() : slotId, "op",
            !oppoInitialized ? 60006 : 60001,
            "");
      } else {
        AdReporter.reportLoadError(slot != null ? slot.getSlotId() : slotId, "op",
            !oppoInitialized ? 60006 : 60001,
            "");
      }
      BLogger.e("UAD_LOG", "请求Oppo激励视频广告错误60006", true);
    }
  }

  /**
   * Shows any non-null ad at once; readiness is not checked here.
   */
  public static void showRewardVideoAd(RewardVideoAd rewardVideoAd) {
    if (rewardVideoAd != null) {
      rewardVideoAd.showAd();
    }
  }
}
