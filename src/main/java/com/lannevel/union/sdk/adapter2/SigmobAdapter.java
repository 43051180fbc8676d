/*
 * Adapts the Sigmob WindAds SDK for full-screen (interstitial) and rewarded video ads. initSdk
 * splits an "id&key" app id and starts the shared SDK; both loads refuse to run until that has
 * succeeded. Sigmob offers one shared ad instance per format, so each load installs a proxy
 * listener on it. The proxy forwards each callback to the listener registered in a static map
 * under the placement id, which is the slot's unit id. That listener builds the AdInfo on success,
 * hands the caller a wrapper holding ad and request, and reports every later event; the show
 * methods take ad and request back and show only when Sigmob says the placement is ready.
 */
package com.lannevel.union.sdk.adapter2;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adapter.AdLoadCallback;
import com.lannevel.union.sdk.fullscreen.AdInfo;
import com.lannevel.union.sdk.fullscreen.FullScreenVideoAdWrapper;
import com.lannevel.union.sdk.fullscreen.RewardVideoAdWrapper;
import com.lannevel.union.sdk.report.AdErrorReporter;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.interstitial.WindInterstitialAd;
import com.sigmob.windad.interstitial.WindInterstitialAdListener;
import com.sigmob.windad.interstitial.WindInterstitialAdRequest;
import com.sigmob.windad.rewardedVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAdListener;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

public class SigmobAdapter {
  /**
   * Set only after startWithOptions runs with a non-empty id and key; both load methods check it.
   */
  private static boolean sigmobInitialized = false;
  private static long lastInitTime = 0;
  /** Each placement's listeners; the shared Sigmob ads hold one listener each, which hands on by placement. */
  private static final Map<String, WindInterstitialAdListener> interstitialListeners = new HashMap<>();
  /**
   * Keyed by unit id, the placement id that Sigmob passes first to each callback; a later load of
   * the same unit replaces the earlier listener.
   */
  private static final Map<String, WindRewardedVideoAdListener> rewardListeners = new HashMap<>();

  /** A listener of the type that calls the listener of the placement each callback names first. */
  private static <T> T byPlacement(Class<T> listenerType, final Map<String, T> listeners) {
    // Methods declared by Object, such as equals, hashCode and toString, run on the handler
    // itself. Every other call looks up args[0] as the placement id, and a placement with no
    // registered listener makes the call do nothing and return null. InvocationTargetException is
    // unwrapped so the real listener's exception propagates unchanged.
    return listenerType.cast(Proxy.newProxyInstance(listenerType.getClassLoader(), new Class<?>[]{listenerType},
        new InvocationHandler() {
          @Override
          public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            Object listener = method.getDeclaringClass() == Object.class ? this : listeners.get(args[0]);
            try {
              return listener == null ? null : method.invoke(listener, args);
            } catch (InvocationTargetException e) {
              throw e.getCause();
            }
          }
        }));
  }

  /**
   * Starts Sigmob once, from an appId of the form id&key, and reports whether the start happened.
   */
  public static void initSdk(Context applicationContext, final String appId,
      final boolean isDebug) {
    if (!sigmobInitialized) {
      if (TextUtils.isEmpty(appId)) {
        return;
      }

      // String.split drops trailing empty parts, so "a&" yields one part; any count but two
      // returns with no init report. "a&b" gives id "a" and key "b", while "&b" passes the count
      // but fails the empty test below and is reported as a failed init.
      String[] appIdSplit = appId.split("&");
      if (appIdSplit == null || appIdSplit.length != 2) {
        return;
      }

      String sigmobAppId = appIdSplit[0];
      String sigmobAppKey = appIdSplit[1];

      if (!TextUtils.isEmpty(sigmobAppId) && !TextUtils.isEmpty(sigmobAppKey)) {
        BLogger.d("UAD_LOG", "Sigmob广告SDK初始化成功", true);
        WindAds.sharedAds();
        WindAds sdkAds = WindAds.sharedAds();
        WindAdOptions options = new WindAdOptions(sigmobAppId, sigmobAppKey, true);
        sdkAds.startWithOptions(applicationContext, options);
        sdkAds.setDebugEnable(isDebug);
        // Only this path sets the flag; a failed attempt leaves it false, so a later call tries
        // again.
        sigmobInitialized = true;
      } else {
        BLogger.d("UAD_LOG", "Sigmob广告SDK初始化失败, appKey不能为空", true);
      }
      //上报初始化
      AdReporter.reportInit("smb", sigmobInitialized ? 1 : 0, "");
    }
  }

  /**
   * Shows only when the ad reports its request's placement ready; otherwise a show error with no
   * AdInfo is reported.
   */
  public static void showInterstitialAd(
      WindInterstitialAd interstitialAd,
      WindInterstitialAdRequest request,
      Activity activity
  ) {
    if (interstitialAd != null && request != null && interstitialAd.isReady(
        request.getPlacementId())) {
      interstitialAd.show(activity, request);
    } else {

      AdReporter.reportShowError((AdInfo) null, "smb");
    }
  }

  /**
   * Loads an interstitial for the slot's unit id through the shared Sigmob instance. Success hands
   * the wrapper to listener and calls loadCallback.release. Failure calls loadCallback.loadNext
   * while the callback is not exhausted, and only then tells the listener.
   */
  public static void loadFullScreenVideoAd(
      final UnionAdSlot slot,
      final UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener,
      final AdLoadCallback loadCallback,
      final String tag,
      final boolean preload
  ) {
    if (slot != null && sigmobInitialized) {
      //上报请求广告
      AdReporter.reportStart(slot, "smb");
      WindInterstitialAd interstitialAd = WindInterstitialAd.sharedInstance();
      WindInterstitialAdRequest interstitialRequest =
          new WindInterstitialAdRequest(slot.getUnitId(), null, null);
      final UnionFullScreenVideoAd sigmobFullScreenVideoAdWrapper =
          new FullScreenVideoAdWrapper(interstitialAd, interstitialRequest, "smb");
      // The proxy keeps no state, so installing it again on each load leaves other units'
      // listeners reachable through the map. The per-unit listener is stored before loadAd, so the
      // load callbacks can find it.
      interstitialAd.setWindInterstitialAdListener(byPlacement(WindInterstitialAdListener.class, interstitialListeners));
      interstitialListeners.put(slot.getUnitId(), new WindInterstitialAdListener() {
        // Stays null until this unit loads; clicks, closes and completions before that pass null
        // to the reporter.
        private AdInfo adInfo = null;

        @Override
        public void onInterstitialAdLoadSuccess(String placementId) {
          adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), interstitialAd);
          adInfo.setTag(tag);
          adInfo.setCpm(slot.getCpm());
          adInfo.setWfSwitch(slot.getWf_switch());
          adInfo.setWfSort(slot.getWf_sort());
          adInfo.setValidTime(slot.getValid_time());
          ((FullScreenVideoAdWrapper) sigmobFullScreenVideoAdWrapper).setAdInfo(adInfo);
          AdReporter.reportLoadSuccess(adInfo);
          if (!preload) {
            AdReporter.reportAdReady(adInfo);
          }
          if (listener != null) {
            listener.onLoad(sigmobFullScreenVideoAdWrapper);
          }
          if (loadCallback != null) {
            loadCallback.release();
          }
        }

        @Override
        public void onInterstitialAdLoadError(String placementId, String error) {
          if (preload) {
            AdErrorReporter.reportError(slot, "smb", 60007, error);
          } else {
            AdReporter.reportLoadError(slot, "smb", 60007, error);
          }
          // Each failure reports 60007, then either moves on to the callback's next source or,
          // once the callback is exhausted or absent, tells the listener.
          if (loadCallback != null && !loadCallback.isExhausted()) {
            loadCallback.loadNext("smb");
          } else if (listener != null) {
            listener.onError(60007, error);
          }
        }

        @Override
        public void onInterstitialAdClicked(String placementId) {
          AdReporter.reportClick(adInfo);
          if (sigmobFullScreenVideoAdWrapper.getAdInteractionListener() != null) {
            sigmobFullScreenVideoAdWrapper.getAdInteractionListener().onAdVideoBarClick();
          }
        }

        @Override
        public void onInterstitialAdPlayEnd(String placementId) {
          AdReporter.reportVideoComplete(adInfo);
          if (sigmobFullScreenVideoAdWrapper.getAdInteractionListener() != null) {
            sigmobFullScreenVideoAdWrapper.getAdInteractionListener().onVideoComplete();
          }
        }

        @Override
        public void onInterstitialAdClosed(String placementId) {
          AdReporter.reportClose(adInfo);
          if (sigmobFullScreenVideoAdWrapper.getAdInteractionListener() != null) {
            sigmobFullScreenVideoAdWrapper.getAdInteractionListener().onAdClose();
          }
        }

        @Override
        public void onInterstitialAdPlayStart(String placementId) {
          // A play start counts as a show only after this listener's load has succeeded.
          if (adInfo != null) {
            AdReporter.reportShow(adInfo);
            if (sigmobFullScreenVideoAdWrapper.getAdInteractionListener() != null) {
              sigmobFullScreenVideoAdWrapper.getAdInteractionListener().onAdShow();
            }
          }
        }

        @Override
        public void onInterstitialAdPlayError(String placementId, String error) {
          if (sigmobFullScreenVideoAdWrapper.getAdInteractionListener() != null) {
            sigmobFullScreenVideoAdWrapper.getAdInteractionListener().onVideoError();
          }
        }
      });

      interstitialAd.loadAd(UnionActivityUtils.getInstance().getCurrentActivity(),
          interstitialRequest);
    } else {
      // 加载广告错误回调
      if (listener != null) {
        // The listener always gets 60001 here, while the report code is 60006 for an uninitialised
        // SDK and 60001 for a null slot, with slot id 0 when the slot is null.
        listener.onError(60001, "请求Sigmob全屏视频广告错误");
      }
      long slotId = 0;
      if (preload) {
        AdErrorReporter.reportError(slot != null ? slot.getSlotId() : slotId, "smb",
            !sigmobInitialized ? 60006 : 60001, "");
      } else {
        AdReporter.reportLoadError(slot != null ? slot.getSlotId() : slotId, "smb",
            !sigmobInitialized ? 60006 : 60001, "");
      }
      BLogger.e("UAD_LOG", "请求Sigmob全屏视频广告错误 60001");
    }
  }

  /**
   * Rewarded counterpart of showInterstitialAd: shows only a ready placement and otherwise reports
   * a show error with no AdInfo.
   */
  public static void showRewardVideoAd(
      WindRewardedVideoAd rewardedVideoAd,
      WindRewardAdRequest request,
      Activity activity
  ) {
    if (rewardedVideoAd != null && request != null && rewardedVideoAd.isReady(
        request.getPlacementId())) {
      rewardedVideoAd.show(activity, request);
    } else {
      AdReporter.reportShowError((AdInfo) null, "smb");
    }
  }

  /**
   * Rewarded counterpart of loadFullScreenVideoAd, with the same registration, success, fallback
   * and error flow. It adds a reward callback.
   */
  public static void loadRewardVideoAd(
      final UnionAdSlot slot,
      final UnionRewardVideoAd.UnionRewardVideoAdListener listener,
      final AdLoadCallback loadCallback,
      final String tag,
      final boolean preload
  ) {
    if (slot != null && sigmobInitialized) {
      //上报请求广告
      AdReporter.reportStart(slot, "smb");
      WindRewardedVideoAd rewardVideoAd = WindRewardedVideoAd.sharedInstance();
      WindRewardAdRequest rewardVideoRequest =
          new WindRewardAdRequest(slot.getUnitId(), null, null);
      final RewardVideoAdWrapper sigmobRewardVideoAdWrapper =
          new RewardVideoAdWrapper(rewardVideoAd, rewardVideoRequest, "smb");
      //透出sigmob渠道的激励视频广告接口
      rewardVideoAd.setWindRewardedVideoAdListener(byPlacement(WindRewardedVideoAdListener.class, rewardListeners));
      // Stored under the unit id before loadAd below, so the proxy can route this load's callbacks
      // here.
      rewardListeners.put(slot.getUnitId(), new WindRewardedVideoAdListener() {
        private AdInfo adInfo = null;

        @Override
        public void onVideoAdLoadSuccess(String placementId) {
          adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), rewardVideoAd);
          adInfo.setTag(tag);
          adInfo.setCpm(slot.getCpm());
          adInfo.setWfSwitch(slot.getWf_switch());
          adInfo.setWfSort(slot.getWf_sort());
          adInfo.setValidTime(slot.getValid_time());
          sigmobRewardVideoAdWrapper.setAdInfo(adInfo);
          AdReporter.reportLoadSuccess(adInfo);
          if (!preload) {
            AdReporter.reportAdReady(adInfo);
          }
          if (listener != null) {
            listener.onLoad(sigmobRewardVideoAdWrapper);
          }
          if (loadCallback != null) {
            loadCallback.release();
          }
        }

        @Override
        public void onVideoAdLoadError(String placementId, String error) {
          if (preload) {
            AdErrorReporter.reportError(slot, "smb", 60007, error);
          } else {
            AdReporter.reportLoadError(slot, "smb", 60007, error);
          }
          if (loadCallback != null && !loadCallback.isExhausted()) {
            loadCallback.loadNext("smb");
          } else if (listener != null) {
            listener.onError(60007, error);
          }
        }

        @Override
        public void onVideoAdClicked(String placementId) {
          AdReporter.reportClick(adInfo);
          if (sigmobRewardVideoAdWrapper.getAdInteractionListener() != null) {
            sigmobRewardVideoAdWrapper.getAdInteractionListener().onAdVideoBarClick();
          }
        }

        @Override
        public void onVideoAdPlayEnd(String placementId) {
          AdReporter.reportVideoComplete(adInfo);
          if (sigmobRewardVideoAdWrapper.getAdInteractionListener() != null) {
            sigmobRewardVideoAdWrapper.getAdInteractionListener().onVideoComplete();
          }
        }

        @Override
        public void onVideoAdRewarded(String placementId) {
          // Every reward callback is reported and passed on as verified, with amount 0 and an
          // empty name.
          AdReporter.reportReward(adInfo);
          if (sigmobRewardVideoAdWrapper.getAdInteractionListener() != null) {
            sigmobRewardVideoAdWrapper.getAdInteractionListener().onRewardVerify(true, 0, "");
          }
        }

        @Override
        public void onVideoAdClosed(String placementId) {
          AdReporter.reportClose(adInfo);
          if (sigmobRewardVideoAdWrapper.getAdInteractionListener() != null) {
            sigmobRewardVideoAdWrapper.getAdInteractionListener().onAdClose();
          }
        }

        @Override
        public void onVideoAdPlayStart(String placementId) {
          if (adInfo != null) {
            AdReporter.reportShow(adInfo);
            if (sigmobRewardVideoAdWrapper.getAdInteractionListener() != null) {
              sigmobRewardVideoAdWrapper.getAdInteractionListener().onAdShow();
            }
          }
        }

        @Override
        public void onVideoAdPlayError(String placementId, String error) {
          if (sigmobRewardVideoAdWrapper.getAdInteractionListener() != null) {
            sigmobRewardVideoAdWrapper.getAdInteractionListener().onVideoError();
          }
        }
      });

      rewardVideoAd.loadAd(UnionActivityUtils.getInstance().getCurrentActivity(),
          rewardVideoRequest);
    } else {
      // 加载广告错误回调
      if (listener != null) {
        // As in the full-screen load, the listener sees 60001 even when the report records 60006
        // for an uninitialised SDK.
        listener.onError(60001, "请求Sigmob激励视频广告错误");
      }
      long slotId = 0;
      if (preload) {
        AdErrorReporter.reportError(slot != null ? slot.getSlotId() : slotId, "smb",
            !sigmobInitialized ? 60006 : 60001, "");
      } else {
        AdReporter.reportLoadError(slot != null ? slot.getSlotId() : slotId, "smb",
            !sigmobInitialized ? 60006 : 60001, "");
      }
      BLogger.e("UAD_LOG", "请求Sigmob激励视频广告错误 60001");
    }
  }
}
