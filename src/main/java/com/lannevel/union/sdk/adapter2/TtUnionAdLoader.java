/*
 * Connects the union ad layer to TTAdSdk. initSdk configures and starts the SDK once. Each load
 * method then turns a UnionAdSlot into an AdSlot, requests ads through a TTAdNative bound to the
 * current activity, and wraps every returned ad in a union wrapper carrying an AdInfo copied from
 * the slot. On failure, a pending AdLoadCallback is moved on with loadNext("tt"); otherwise the
 * listener gets the error, and outcomes go to AdReporter, or to AdErrorReporter for preloads.
 * Shared static state: sdkInitialized gates the checked loaders, and adInfoMap ties download URLs
 * to ads for install reporting.
 */
package com.lannevel.union.sdk.adapter2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.UnionCustomController;
import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.utils.UIUtils;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.lannevel.union.sdk.adapter.AdLoadCallback;
import com.lannevel.union.sdk.bidding.AdCacheChecker;
import com.lannevel.union.sdk.bidding.AdPreloadManager;
import com.lannevel.union.sdk.bidding.BiddingReportUtil;
import com.lannevel.union.sdk.fullscreen.AdInfo;
import com.lannevel.union.sdk.fullscreen.DrawVideoAdWrapper;
import com.lannevel.union.sdk.fullscreen.FeedAdWrapper;
import com.lannevel.union.sdk.fullscreen.FullScreenVideoAdWrapper;
import com.lannevel.union.sdk.fullscreen.GdtBannerAdImpl;
import com.lannevel.union.sdk.fullscreen.InteractionAdWrapper;
import com.lannevel.union.sdk.fullscreen.RewardVideoAdWrapper;
import com.lannevel.union.sdk.fullscreen.SplashAdWrapper;
import com.lannevel.union.sdk.report.AdErrorReporter;
import com.lannevel.union.sdk.report.AdReporter;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

/**
 * 头条广告加载
 */

public class TtUnionAdLoader {
    /**
     * Set to true only inside the asynchronous init success callback. Until that callback runs,
     * the loaders that check it reject requests with 60006, and a repeated initSdk call is not
     * blocked.
     */
    private static boolean sdkInitialized;
    /**
     * Holds the config built by the most recent initSdk attempt. It is written only in initSdk.
     */
    private static TTAdConfig ttAdConfig;
    /**
     * Created lazily by addInstallListener. Because it is a WeakHashMap, an entry can disappear
     * once its URL key string is no longer strongly referenced elsewhere, so reportInstalled may
     * then find nothing.
     */
    private static WeakHashMap<String, AdInfo> adInfoMap;

    /**
     * Returns at once when appId is empty or a previous init has already succeeded. Otherwise it
     * builds the config, installs a privacy controller, and starts TTAdSdk.init, whose result
     * arrives later through the callback. Loads should wait for that callback. An exception thrown
     * while building or starting is reported as init status 0 with the exception message.
     */
    public static void initSdk(final Context ctx, String appId, boolean isDebug, final UnionCustomController customController) {
        // The flag only turns true on success, so a call made after a failed init, or while an
        // earlier init is still pending, goes through and builds a fresh config.
        if (TextUtils.isEmpty(appId) || sdkInitialized) {
            return;
        }
        try {
            // The app name comes from getAppName and is an empty string if the label lookup fails.
            // The debug flag is passed through from the caller, and multi-process support is
            // switched off.
            ttAdConfig = new TTAdConfig.Builder()
                    .appId(appId)
                    .appName(getAppName(ctx))
                    .useTextureView(true)
                    .titleBarTheme(1)
                    .allowShowNotify(true)
                    .allowShowPageWhenScreenLock(true)
                    .debug(isDebug)
                    .directDownloadNetworkType(4, 3)
                    .supportMultiProcess(false)
                    .build();
            // Answers the SDK's privacy questions. The isCanUse methods here return false for
            // Wi-Fi state, phone state, location, audio recording and Android ID. The getter
            // methods hand over IMEI, OAID, Android ID and MAC values taken from GlobalConfig
            // instead.
            ttAdConfig.setCustomController(new TTCustomController() {
                @Override
                public boolean isCanUseWifiState() {
                    return false;
                }

                @Override
                public boolean isCanUsePhoneState() {
                    return false;
                }

                @Override
                public String getDevImei() {
                    return GlobalConfig.getImei();
                }

                @Override
                public boolean alist() {
                    // Evaluated on each call, so the answer follows the ADX manager's current
                    // forbid-permission setting rather than its value at init time.
                    return !AdTool.getAdTool().getAdxManager().isForbidPerm();
                }

                @Override
                public boolean isCanUseLocation() {
                    return false;
                }

                @Override
                public boolean isCanUsePermissionRecordAudio() {
                    return false;
                }

                @Override
                public String getDevOaid() {
                    return GlobalConfig.getOAID();
                }

                @Override
                public boolean isCanUseAndroidId() {
                    return false;
                }

                @Override
                public String getAndroidId() {
                    return GlobalConfig.getAndroidId();
                }

                @Override
                public String getMacAddress() {
                    return GlobalConfig.getMac();
                }

            });
            // The callback is asynchronous. Until success runs, every loader that checks
            // sdkInitialized still treats the SDK as unavailable.
            TTAdSdk.init(ctx, ttAdConfig, new TTAdSdk.InitCallback() {
                @Override
                public void success() {
                    // The flag is set before onInitEnd is called, so a load started from inside
                    // onInitEnd already passes the initialization check.
                    sdkInitialized = true;
                    if (customController != null) {
                        customController.onInitEnd("tt");
                    }
                    // A successful init is reported with status 1 and an empty message. A failed
                    // init is reported with the SDK's own code and message.
                    AdReporter.reportInit("tt", 1, "");
                    BLogger.d("UAD_LOG", "头条SDK初始化成功", true);
                }

                @Override
                public void fail(int code, String msg) {
                    AdReporter.reportInit("tt", code, msg);
                    BLogger.e("UAD_LOG", "头条SDK初始化失败", true);
                }

            });
        } catch (Exception e) {
            // A null exception message is replaced by an empty string, so the report always
            // receives a non-null text.
            AdReporter.reportInit("tt", 0, e.getMessage() == null ? "" : e.getMessage());
            BLogger.e("UAD_LOG", "头条SDK初始化失败", true);
            e.printStackTrace();
        }
    }

    /**
     * Reads the application label from the PackageManager. If the lookup throws, or the label is a
     * CharSequence that is not a String (so the cast fails), the exception is swallowed and an
     * empty name is returned.
     */
    private static String getAppName(Context context) {
        String appName = "";
        try {
            PackageManager pm = context.getPackageManager();
            appName = (String) pm.getApplicationLabel(context.getApplicationInfo());
        } catch (Exception e) {
        }

        return appName;
    }

    /**
     * Draw-video entry point. After the shared null and init checks, a slot type of 1 goes to the
     * self-render draw feed path, and every other type goes to the express draw path. On a failed
     * check the listener always gets 60006, while the report uses 60001 once the SDK is
     * initialized. Example: a null slot after init gives listener code 60006 and a report of 60001
     * for slot id 0.
     */
    public static void loadDrawVideoAd(UnionAdSlot slot, final AdLoadCallback callback, final UnionDrawVideoAd.UnionDrawVideoAdListener listener, final String tag, final boolean isBuff) {
        if (slot == null || !sdkInitialized) {
            if (listener != null) {
                listener.onError(60006, "请求TT视频流广告错误");
            }
            // When the slot itself is null, 0 is reported as the slot id.
            long slotId = slot == null ? 0 : slot.getSlotId();
            AdReporter.reportLoadError(slotId, "tt", sdkInitialized ? 60001 : 60006, "");
            BLogger.e("UAD_LOG", "请求TT视频流广告错误 60006", true);
            return;
        }
        BLogger.d("UAD_LOG", "请求TT视频流广告 adCount = " + slot.getAdCount());
        if (slot.getSlotType() == 1) {
            loadDrawFeedAd2(slot, callback, listener, tag, isBuff);
        } else {
            loadDrawExpressAd(slot, callback, listener, tag, isBuff);
        }

    }

    /**
     * Splash entry point. Its guard differs from the other loaders: a request made before init can
     * be handed on to the next source instead of failing. With a null listener the guard returns
     * silently, without reporting. The timeout is narrowed to int when passed to the SDK, and the
     * ad reaches the listener only after rendering succeeds.
     */
    public static void loadSplashAd(final UnionAdSlot slot, final UnionSplashAd.UnionSplashAdListener listener, final AdLoadCallback callback, final String tag,
                                    long timeout, final boolean isBuff) {
        if (slot == null || !sdkInitialized) {
            if (listener != null) {
                // The error is raised when the SDK is initialized (so the slot was null), when
                // there is no callback, or when the callback is already done. Example: SDK not yet
                // initialized and a callback still pending leads to loadNext("tt"), with no error
                // report.
                if (sdkInitialized || callback == null || callback.isDone()) {
                    listener.onError(60006, "请求TT开屏广告错误");
                    long slotId = slot == null ? 0 : slot.getSlotId();
                    AdReporter.reportLoadError(slotId, "tt", sdkInitialized ? 60001 : 60006, "");
                    BLogger.e("UAD_LOG", "请求TT开屏广告错误60006", true);
                } else {
                    callback.loadNext("tt");
                    BLogger.e("UAD_LOG", "请求TT开屏广告未初始化,进行补余", true);
                }
            }
            return;
        }
        AdReporter.reportRequest(slot, "tt");
        // The express size is given in dp (screen width by screen height) and the image size in
        // pixels. A positive expressViewHeight on the slot replaces the dp height, and that value
        // is converted back to pixels for the image height, so both sizes describe the same area.
        float size = UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext());
        int size_px = UIUtils.getScreenWidthInPx(AdUnionTool.getAdTool().getContext());
        int screenHeightInPx = UIUtils.getScreenHeightInPx(AdUnionTool.getAdTool().getContext());
        float size2 = UIUtils.px2dip(AdUnionTool.getAdTool().getContext(), screenHeightInPx);
        if (slot.getExpressViewHeight() > 0) {
            size2 = slot.getExpressViewHeight();
            screenHeightInPx = UIUtils.dp2px(AdUnionTool.getAdTool().getContext(), size2);
        }
        // isBuff selects TTAdLoadType.PRELOAD for buffered preloads and LOAD for normal requests.
        // The same choice appears in most loaders below.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slot.getUnitId())
                .setAdLoadType(isBuff ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(size, size2)
                .setImageAcceptedSize(size_px, screenHeightInPx)
                .build();
        TTAdNative ad = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());
        BLogger.d("UAD_LOG", "请求tt开屏广告 unitId=" + adSlot.getCodeId() + " timeout=" + timeout);
        // All results arrive through this listener. Load failure and render failure are handled
        // identically, and only a successful render delivers an ad.
        ad.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            // Left empty on purpose in effect: nothing is delivered until onSplashRenderSuccess
            // hands over the rendered CSJSplashAd.
            @Override
            public void onSplashLoadSuccess() {
            }

            @Override
            public void onSplashLoadFail(CSJAdError err) {
                // Preload failures go to AdErrorReporter and normal failures to AdReporter, both
                // with 60007 and a "code:msg" detail.
                if (isBuff) {
                    AdErrorReporter.reportLoadError(slot, "tt", 60007, err.getCode() + ":" + err.getMsg());
                } else {
                    AdReporter.reportLoadError(slot, "tt", 60007, err.getCode() + ":" + err.getMsg());
                }
                BLogger.e("UAD_LOG", "请求TT开屏广告失败 " + err.getCode() + " : " + err.getMsg(), true);
                // While the waterfall callback is still running, the failure only moves it on to
                // the next source. The listener hears the error only when there is no callback or
                // the callback has already finished.
                if (callback != null && !callback.isDone()) {
                    callback.loadNext("tt");
                } else if (listener != null) {
                    listener.onError(err.getCode(), err.getMsg());
                }
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {
                // A null rendered ad is handled like an empty response. The chain is moved on or
                // the listener gets -1, and 60008 is reported to the reporter matching isBuff.
                if (csjSplashAd == null) {
                    if (callback != null && !callback.isDone()) {
                        callback.loadNext("tt");
                    } else if (listener != null) {
                        listener.onError(-1, "请求TT开屏广告无返回数据");
                    }
                    if (isBuff) {
                        AdErrorReporter.reportLoadError(slot.getSlotId(), "tt", 60008, "");
                    } else {
                        AdReporter.reportLoadError(slot.getSlotId(), "tt", 60008, "");
                    }
                    BLogger.e("UAD_LOG", "请求TT开屏广告无返回数据", true);
                    return;
                }
                // Copies tag, app info and web info from the slot so the wrapper and later reports
                // carry the request context.
                AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), csjSplashAd);
                adInfo.setTag(tag);
                adInfo.setAppInfo(slot.getAppInfo());
                adInfo.setWebInfo(slot.getWebInfo());
                try {
                    // With wf_switch "2", the integer "price" from the ad's media extra info is
                    // stored as the price, and the cpm becomes price / 100 with two decimals.
                    // Commas are replaced by dots so locales that use a decimal comma still give a
                    // dot. Example: price 1234 gives cpm "12.34". Any other switch value keeps the
                    // slot's configured cpm. A missing or non-integer price throws, and the
                    // exception is swallowed here, leaving the cpm unset.
                    if ("2".equals(slot.getWf_switch())) {
                        adInfo.setPrice((int) csjSplashAd.getMediaExtraInfo().get("price"));
                    }
                    String cpm = "2".equals(slot.getWf_switch()) ? String.format("%.2f", (int) csjSplashAd.getMediaExtraInfo().get("price") / 100f).replace(",", ".") : slot.getCpm();
                    adInfo.setCpm(cpm);
                } catch (Exception ignored) {

                }
                adInfo.setWfSort(slot.getWf_sort());
                adInfo.setWfSwitch(slot.getWf_switch());
                adInfo.setCodeId(slot.getUnitId());
                adInfo.setValidTime(slot.getValid_time());
                // Fetch duration is the time since the slot's start fetch time. It is reset to 0
                // right after the load-success report, so that report is the one made while it
                // holds the elapsed time.
                adInfo.setFetchDuration(System.currentTimeMillis() - slot.getStartFetchTime());
                SplashAdWrapper splashAd = new SplashAdWrapper(csjSplashAd, adInfo);
                AdReporter.reportLoadSuccess(adInfo);
                adInfo.setFetchDuration(0);
                if (listener != null) {
                    listener.onLoad(splashAd);
                }
                BLogger.d("UAD_LOG", "请求TT" + ("2".equals(adInfo.getWebInfo()) ? " bidding" : "") + "开屏广告成功 cpm=" + splashAd.getAdInfo().getCpm() + " unitId=" + splashAd.getAdInfo().getUnitId());
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd arg0, CSJAdError err) {
                if (isBuff) {
                    AdErrorReporter.reportLoadError(slot, "tt", 60007, err.getCode() + ":" + err.getMsg());
                } else {
                    AdReporter.reportLoadError(slot, "tt", 60007, err.getCode() + ":" + err.getMsg());
                }
                BLogger.e("UAD_LOG", "请求TT开屏广告失败 " + err.getCode() + " : " + err.getMsg(), true);
                if (callback != null && !callback.isDone()) {
                    callback.loadNext("tt");
                } else if (listener != null) {
                    listener.onError(err.getCode(), err.getMsg());
                }
            }
        }, (int) timeout);
    }

    /**
     * Feed entry point with the same guard and codes as loadDrawVideoAd. A slot type of 1 uses the
     * self-render path, which takes neither the callback nor isBuff. Every other type uses the
     * express path.
     */
    public static void loadFeedAd(UnionAdSlot slot, final UnionFeedAd.UnionFeedAdListener listener, final AdLoadCallback callback, final String tag, final boolean isBuff) {
        if (slot == null || !sdkInitialized) {
            if (listener != null) {
                listener.onError(60006, "请求TT信息流广告错误");
            }
            long slotId = slot == null ? 0 : slot.getSlotId();
            AdReporter.reportLoadError(slotId, "tt", sdkInitialized ? 60001 : 60006, "");
            BLogger.e("UAD_LOG", "请求TT信息流广告错误 60006", true);
        } else {
            BLogger.d("UAD_LOG", "请求TT信息流广告 adCount = " + slot.getAdCount());
            BLogger.d("UAD_LOG", "请求TT信息流广告 unitId = " + slot.getUnitId());
            if (slot.getSlotType() == 1) {
                loadSelfRenderFeedAd(slot, listener, tag);
            } else {
                loadNativeExpressFeedAd(slot, listener, callback, tag, isBuff);
            }

        }
    }

    /**
     * Requests self-rendered feed ads with a fixed 640×320 image size and the slot's ad count.
     * Because no callback is involved, every failure goes directly to the listener and is reported
     * through AdReporter. The ads are wrapped and delivered together in one onLoad call.
     */
    private static void loadSelfRenderFeedAd(final UnionAdSlot slot, final UnionFeedAd.UnionFeedAdListener listener, final String tag) {
        // 开发者需要根据定向的信息设置宽高等参数
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slot.getUnitId())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(640, 320)
                .setAdCount(slot.getAdCount())
                .build();
        AdReporter.reportRequest(slot, "tt");
        TTAdNative ad = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());
        ad.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                if (listener != null) {
                    listener.onError(code, message);
                }
                AdReporter.reportLoadError(slot, "tt", 60007, code + ":" + message);
                BLogger.e("UAD_LOG", "请求TT信息流自渲染广告失败 " + code + " : " + message);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads) {
                // A null or empty list counts as no data: the listener gets -1 and 60008 is
                // reported.
                if (ads == null || ads.size() == 0) {
                    if (listener != null) {
                        listener.onError(-1, "请求TT信息流自渲染广告无返回数据");
                    }
                    AdReporter.reportLoadError(slot.getSlotId(), "tt", 60008, "");
                    BLogger.e("UAD_LOG", "请求TT信息流自渲染广告无返回数据");
                } else {
                    // Wrappers are collected only when a listener exists, but each ad is still
                    // reported as loaded. Without a listener, the loop does reporting only.
                    List<UnionFeedAd> unionAds = new ArrayList<>();
                    for (int i = 0; i < ads.size(); i++) {
                        AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), ads.get(i));
                        adInfo.setTag(tag);
                        adInfo.setAppInfo(slot.getAppInfo());
                        adInfo.setWebInfo(slot.getWebInfo());
                        adInfo.setTemplate(slot.getTemplate());
                        adInfo.setExpressViewWidth(slot.getExpressViewWidth());
                        adInfo.setExpressViewHeight(slot.getExpressViewHeight());
                        FeedAdWrapper unionAd = new FeedAdWrapper(ads.get(i), adInfo);
                        if (listener != null) {
                            unionAds.add(unionAd);
                        }
                        AdReporter.reportLoadSuccess(adInfo);
                        BLogger.d("UAD_LOG", "请求TT信息流自渲染广告成功 " + unionAd.toString());
                    }
                    if (listener != null) {
                        listener.onLoad(unionAds);
                    }
                }
            }
        });
    }

    /**
     * Express feed request. A width of 0 falls back to the screen width in dp, while the height is
     * passed as given, including 0. Load errors are reported only for non-preload requests, but an
     * empty result is reported as 60008 in both cases.
     */
    private static void loadNativeExpressFeedAd(final UnionAdSlot slot, final UnionFeedAd.UnionFeedAdListener listener, final AdLoadCallback callback, final String tag, final boolean isBuff) {
        float expressViewWidth = slot.getExpressViewWidth();
        if (expressViewWidth == 0) {
            expressViewWidth = getDefaultExpressWidth(AdUnionTool.getAdTool().getContext());
        }
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slot.getUnitId())
                .setSupportDeepLink(true)
                .setAdCount(slot.getAdCount())
                .setAdLoadType(isBuff ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setExpressViewAcceptedSize(expressViewWidth, slot.getExpressViewHeight())
                .build();

        AdReporter.reportRequest(slot, "tt");
        TTAdNative ad = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());
        ad.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // A pending waterfall callback takes precedence over the listener, as in the other
                // express loaders.
                if (callback != null && !callback.isDone()) {
                    callback.loadNext("tt");
                } else if (listener != null) {
                    listener.onError(code, message);
                }
                if (!isBuff) {
                    AdReporter.reportLoadError(slot, "tt", 60007, code + ":" + message);
                }

                BLogger.e("UAD_LOG", "请求TT信息流模版广告失败 " + code + " : " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    if (callback != null && !callback.isDone()) {
                        callback.loadNext("tt");
                    } else if (listener != null) {
                        listener.onError(-1, "请求TT信息流模版广告无返回数据");
                    }
                    AdReporter.reportLoadError(slot.getSlotId(), "tt", 60008, "");
                    BLogger.e("UAD_LOG", "请求TT信息流模版广告无返回数据");
                } else {
                    List<UnionFeedAd> unionAds = new ArrayList<>();
                    for (int i = 0; i < ads.size(); i++) {
                        // Unlike the self-render path, this AdInfo also receives the slot's cpm,
                        // waterfall switch, sort and valid time. The wrapper additionally receives
                        // isBuff and the slot.
                        AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), 0, ads.get(i));
                        adInfo.setTag(tag);
                        adInfo.setAppInfo(slot.getAppInfo());
                        adInfo.setWebInfo(slot.getWebInfo());
                        adInfo.setTemplate(slot.getTemplate());
                        adInfo.setExpressViewWidth(slot.getExpressViewWidth());
                        adInfo.setExpressViewHeight(slot.getExpressViewHeight());
                        adInfo.setCpm(slot.getCpm());
                        adInfo.setWfSwitch(slot.getWf_switch());
                        adInfo.setWfSort(slot.getWf_sort());
                        adInfo.setValidTime(slot.getValid_time());
                        FeedAdWrapper unionAd = new FeedAdWrapper(ads.get(i), adInfo, isBuff, slot);
                        if (listener != null) {
                            unionAds.add(unionAd);
                        }
                        AdReporter.reportLoadSuccess(adInfo);
                        BLogger.d("UAD_LOG", "请求TT信息流模版广告成功 " + unionAd.toString());
                    }
                    if (listener != null) {
                        listener.onLoad(unionAds);
                    }
                }
            }
        });

    }

    /**
     * Returns the screen width in dp, or 640 when there is no context. The width in pixels is
     * divided by density, with a non-positive density treated as 1, and 0.5 is added without
     * truncating. Example: 1080 px at density 2.75 gives 392.73 + 0.5 = 393.23.
     */
    private static float getDefaultExpressWidth(Context ctx) {
        if (ctx == null) {
            return 640;

        }
        float mDensity = ctx.getResources().getDisplayMetrics().density;
        if (mDensity <= 0) {
            mDensity = 1f;
        }
        return ctx.getResources().getDisplayMetrics().widthPixels / mDensity + 0.5F;

    }

    /**
     * Banner express request. It reads the slot straight away and sets no load type, so isBuff
     * only affects the ad-ready report. A width of 0 falls back to the default express width.
     * Every returned ad becomes a GdtBannerAdImpl, and all of them are delivered in one list.
     */
    public static void loadBannerAd(final UnionAdSlot slot, final UnionBannerAd.UnionBannerAdListener listener, final AdLoadCallback callback, final String tag, final boolean isBuff) {
        float expressViewWidth = slot.getExpressViewWidth();
        if (expressViewWidth == 0) {
            expressViewWidth = getDefaultExpressWidth(AdUnionTool.getAdTool().getContext());
        }
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slot.getUnitId())
                .setSupportDeepLink(true)
                .setAdCount(slot.getAdCount())
                .setExpressViewAcceptedSize(expressViewWidth, slot.getExpressViewHeight())
                .build();
        AdReporter.reportRequest(slot, "tt");
        TTAdNative ad = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());
        ad.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                if (callback != null && !callback.isDone()) {
                    callback.loadNext("tt");
                } else if (listener != null) {
                    listener.onError(code, message);
                }
                // Load errors are reported whether or not this is a preload.
                AdReporter.reportLoadError(slot, "tt", 60007, code + ":" + message);
                BLogger.e("UAD_LOG", "请求TT banner模版广告失败 " + code + " : " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    if (callback != null && !callback.isDone()) {
                        callback.loadNext("tt");
                    } else if (listener != null) {
                        listener.onError(-1, "请求banner模版广告无返回数据");
                    }
                    AdReporter.reportLoadError(slot.getSlotId(), "tt", 60008, "");
                    BLogger.e("UAD_LOG", "请求TT banner模版广告无返回数据");
                } else {
                    List<UnionBannerAd> unionAds = new ArrayList<>();
                    for (int i = 0; i < ads.size(); i++) {
                        AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), 0, ads.get(i));
                        adInfo.setTag(tag);
                        adInfo.setAppInfo(slot.getAppInfo());
                        adInfo.setWebInfo(slot.getWebInfo());
                        adInfo.setTemplate(slot.getTemplate());
                        adInfo.setExpressViewWidth(slot.getExpressViewWidth());
                        adInfo.setExpressViewHeight(slot.getExpressViewHeight());
                        // Besides the fields the feed path copies, this AdInfo records the
                        // platform, request count, retry count and force flag from the slot, plus
                        // the fetch duration.
                        adInfo.setPlatform("tt");
                        adInfo.setCpm(slot.getCpm());
                        adInfo.setWfSwitch(slot.getWf_switch());
                        adInfo.setWfSort(slot.getWf_sort());
                        adInfo.setValidTime(slot.getValid_time());
                        adInfo.setFetchDuration(System.currentTimeMillis() - slot.getStartFetchTime());
                        adInfo.setReqCount(slot.getReq_count());
                        adInfo.setRetryCount(slot.getRty_cn());
                        adInfo.setIsForce(slot.isIs_force());

                        GdtBannerAdImpl unionAd = new GdtBannerAdImpl(ads.get(i), adInfo, slot);
                        if (listener != null) {
                            unionAds.add(unionAd);
                        }
                        AdReporter.reportLoadSuccess(adInfo);
                        adInfo.setFetchDuration(0);
                        // Only non-preload loads report the ad as ready. Preloaded ads are
                        // reported as loaded but not as ready.
                        if (!isBuff) {
                            AdReporter.reportAdReady(adInfo);
                        }
                        BLogger.d("UAD_LOG", "请求banner模版广告成功 " + unionAd.toString());
                    }
                    if (listener != null) {
                        listener.onLoad(unionAds);
                    }
                }
            }
        });
    }

    /**
     * Self-render draw request. A width or height of 0 on the slot falls back to 1080 or 1920, and
     * the fractional part of a set size is dropped by the int cast. The same pair is used as both
     * the image size and the express size. Example: width 0 and height 1280.6 give 1080×1280.
     */
    private static void loadDrawFeedAd2(final UnionAdSlot slot, final AdLoadCallback callback, final UnionDrawVideoAd.UnionDrawVideoAdListener listener, final String tag, final boolean isBuff) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slot.getUnitId())
                .setSupportDeepLink(true)
                .setAdLoadType(isBuff ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setImageAcceptedSize(slot.getExpressViewWidth() == 0 ? 1080 : (int) slot.getExpressViewWidth(), slot.getExpressViewHeight() == 0 ? 1920 : (int) slot.getExpressViewHeight())
                .setExpressViewAcceptedSize(slot.getExpressViewWidth() == 0 ? 1080 : (int) slot.getExpressViewWidth(), slot.getExpressViewHeight() == 0 ? 1920 : (int) slot.getExpressViewHeight())
                .setAdCount(slot.getAdCount())
                .build();
        AdReporter.reportRequest(slot, "tt");
        TTAdNative ad = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());

        ad.loadDrawFeedAd(adSlot, new TTAdNative.DrawFeedAdListener() {

            @Override
            public void onError(int code, String message) {
                if (callback != null && !callback.isDone()) {
                    callback.loadNext("tt");
                } else if (listener != null) {
                    listener.onError(code, message);
                }
                if (!isBuff) {
                    AdReporter.reportLoadError(slot, "tt", 60007, code + ":" + message);
                }
                BLogger.e("UAD_LOG", "请求TT视频流自渲染广告失败 " + code + " : " + message);
            }

            @Override
            public void onDrawFeedAdLoad(List<TTDrawFeedAd> ads) {
                // An empty result moves the chain on or informs the listener, but 60008 is
                // reported only when this is not a preload.
                if (ads == null || ads.isEmpty()) {
                    if (callback != null && !callback.isDone()) {
                        callback.loadNext("tt");
                    } else if (listener != null) {
                        listener.onError(-1, "请求TT视频流自渲染广告无返回数据");
                    }
                    if (!isBuff) {
                        AdReporter.reportLoadError(slot.getSlotId(), "tt", 60008, "");
                    }
                    BLogger.e("UAD_LOG", "请求TT视频流自渲染广告无返回数据");
                } else {
                    List<UnionDrawVideoAd> unionAds = new ArrayList<>();
                    for (int i = 0; i < ads.size(); i++) {
                        AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(),ads.get(i));
                        adInfo.setTag(tag);
                        adInfo.setAppInfo(slot.getAppInfo());
                        adInfo.setWebInfo(slot.getWebInfo());
                        adInfo.setExpressViewWidth(slot.getExpressViewWidth());
                        adInfo.setExpressViewHeight(slot.getExpressViewHeight());
                        adInfo.setScreenType(slot.getScreenType());
                        adInfo.setTemplate(slot.getTemplate());
                        adInfo.setExpressViewWidth(slot.getExpressViewWidth());
                        adInfo.setExpressViewHeight(slot.getExpressViewHeight());
                        adInfo.setCpm(slot.getCpm());
                        adInfo.setWfSwitch(slot.getWf_switch());
                        adInfo.setWfSort(slot.getWf_sort());
                        adInfo.setValidTime(slot.getValid_time());
                        adInfo.setFetchDuration(System.currentTimeMillis() - slot.getStartFetchTime());
                        // Unlike the feed and banner paths, each wrapper is added to the list even
                        // without a listener. setAdInfo hands the wrapper the same AdInfo it was
                        // built with.
                        UnionDrawVideoAd unionAd = new DrawVideoAdWrapper(ads.get(i), adInfo,slot);
                        unionAds.add(unionAd);
                        unionAd.setAdInfo(adInfo);
                        AdReporter.reportLoadSuccess(adInfo);
                        adInfo.setFetchDuration(0);
                        BLogger.d("UAD_LOG", "请求TT视频流模版广告成功 " + unionAd.toString());
                    }
                    if (listener != null) {
                        listener.onLoad(unionAds);
                    }
                }
            }
        });
    }

    /**
     * Express draw request. It defaults to the full screen size in dp, and any non-zero slot width
     * or height replaces the matching default after int truncation. Example: a slot width of 360.7
     * becomes 360 while the height stays the screen height in dp.
     */
    private static void loadDrawExpressAd(final UnionAdSlot slot, final AdLoadCallback callback, final UnionDrawVideoAd.UnionDrawVideoAdListener listener, final String tag, final boolean isBuff) {
        // 开发者需要根据定向的信息设置宽高等参数
        float size = UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext());
        int screenHeightInPx = UIUtils.getScreenHeightInPx(AdUnionTool.getAdTool().getContext());
        float size2 = UIUtils.px2dip(AdUnionTool.getAdTool().getContext(), screenHeightInPx);
        if (slot.getExpressViewWidth() != 0) {
            size = (int) slot.getExpressViewWidth();
        }
        if (slot.getExpressViewHeight() != 0) {
            size2 = (int) slot.getExpressViewHeight();
        }
        BLogger.d("UAD_LOG", "tt draw width:" + size + " height:" + size2);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slot.getUnitId())
                .setSupportDeepLink(true)
                .setAdLoadType(isBuff ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setExpressViewAcceptedSize(size, size2)
                .setAdCount(slot.getAdCount())
                .build();
        AdReporter.reportRequest(slot, "tt");
        TTAdNative ad = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());
        ad.loadExpressDrawFeedAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                if (callback != null && !callback.isDone()) {
                    callback.loadNext("tt");
                } else if (listener != null) {
                    listener.onError(code, message);
                }
                if (!isBuff) {
                    AdReporter.reportLoadError(slot, "tt", 60007, code + ":" + message);
                }
                BLogger.e("UAD_LOG", "请求TT视频流模版广告失败 " + code + " : " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.isEmpty()) {
                    if (callback != null && !callback.isDone()) {
                        callback.loadNext("tt");
                    } else if (listener != null) {
                        listener.onError(-1, "请求TT视频流模版广告无返回数据");
                    }
                    if (!isBuff) {
                        AdReporter.reportLoadError(slot.getSlotId(), "tt", 60008, "");
                    }
                    BLogger.e("UAD_LOG", "请求TT视频流模版广告无返回数据");
                } else {
                    List<UnionDrawVideoAd> unionAds = new ArrayList<>();
                    for (int i = 0; i < ads.size(); i++) {
                        // Built the same way as the self-render draw ads, except this
                        // AdInfo.create overload takes an extra argument, passed as 3.
                        AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), 3, ads.get(i));
                        adInfo.setTag(tag);
                        adInfo.setAppInfo(slot.getAppInfo());
                        adInfo.setWebInfo(slot.getWebInfo());
                        adInfo.setExpressViewWidth(slot.getExpressViewWidth());
                        adInfo.setExpressViewHeight(slot.getExpressViewHeight());
                        adInfo.setScreenType(slot.getScreenType());
                        adInfo.setTemplate(slot.getTemplate());
                        adInfo.setExpressViewWidth(slot.getExpressViewWidth());
                        adInfo.setExpressViewHeight(slot.getExpressViewHeight());
                        adInfo.setCpm(slot.getCpm());
                        adInfo.setWfSwitch(slot.getWf_switch());
                        adInfo.setWfSort(slot.getWf_sort());
                        adInfo.setValidTime(slot.getValid_time());
                        adInfo.setFetchDuration(System.currentTimeMillis() - slot.getStartFetchTime());

                        UnionDrawVideoAd unionAd = new DrawVideoAdWrapper(ads.get(i), adInfo,slot);
                        unionAds.add(unionAd);
                        unionAd.setAdInfo(adInfo);
                        AdReporter.reportLoadSuccess(adInfo);
                        adInfo.setFetchDuration(0);
                        BLogger.d("UAD_LOG", "请求TT视频流模版广告成功 " + unionAd.toString());
                    }
                    if (listener != null) {
                        listener.onLoad(unionAds);
                    }
                }
            }
        });
    }

    /**
     * Full-screen video entry point. After the guard, it forces the slot to one ad and maps
     * orientation 0 to 2 and any other value to 1. The start of the request is reported together
     * with isBuff, and preload failures go to AdErrorReporter. In a preload, an ad whose request
     * id is already cached is dropped.
     */
    public static void loadFullScreenVideoAd(UnionAdSlot slot, final UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener, final AdLoadCallback callback, final String tag, final boolean isBuff) {
        if (slot == null || !sdkInitialized) {
            if (listener != null) {
                listener.onError(60006, "请求TT全屏视频广告错误");
            }
            long solId = slot == null ? 0 : slot.getSlotId();
            if (isBuff) {
                AdErrorReporter.reportLoadError(solId, "tt", sdkInitialized ? 60001 : 60006, "");
            } else {
                AdReporter.reportLoadError(solId, "tt", sdkInitialized ? 60001 : 60006, "");
            }
            BLogger.e("UAD_LOG", "请求TT全屏视频广告错误60006 isBuff:" + isBuff, true);
            return;
        }
        // This changes the caller's slot, so the slot keeps an ad count of 1 after the call.
        slot.setAdCount(1);
        BLogger.d("UAD_LOG", "请求TT全屏视频广告 unitId = " + slot.getUnitId() + " isBuff:" + isBuff);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slot.getUnitId())
                .setSupportDeepLink(true)
                .setAdLoadType(isBuff ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setAdCount(slot.getAdCount())
                .setImageAcceptedSize(1080, 1920)
                .setExpressViewAcceptedSize(1080, 1920)
                .setOrientation(slot.getOrientation() == 0 ? 2 : 1)
                .build();
        AdReporter.reportRequestStart(slot, "tt", isBuff);
        TTAdNative ad = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());
        ad.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // An SDK error is first reported as a render error with the raw code, then handed
                // to the chain or listener, and finally reported as a 60007 load error to the
                // reporter that matches isBuff.
                AdReporter.reportRenderError(slot, "tt", code, message);
                if (callback != null && !callback.isDone()) {
                    callback.loadNext("tt");
                } else if (listener != null) {
                    listener.onError(code, message);
                }
                if (isBuff) {
                    AdErrorReporter.reportLoadError(slot, "tt", 60007, code + ":" + message);
                } else {
                    AdReporter.reportLoadError(slot, "tt", 60007, code + ":" + message);
                }
                BLogger.e("UAD_LOG", "请求TT全屏视频广告失败 " + code + " : " + message + " isBuff:" + isBuff);
            }

            // Cache notifications are ignored. The ad is delivered as soon as
            // onFullScreenVideoAdLoad runs.
            @Override
            public void onFullScreenVideoCached() {

            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {

            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                BLogger.d("UAD_LOG", "请求TT全屏视频广告 " + " isBuff:" + isBuff);
                // A null ad is reported as 60008 before the chain is moved on, in the reverse
                // order of the splash path. Either way, the method returns without a wrapper.
                if (ad == null) {
                    if (isBuff) {
                        AdErrorReporter.reportLoadError(slot.getSlotId(), "tt", 60008, "");
                    } else {
                        AdReporter.reportLoadError(slot.getSlotId(), "tt", 60008, "");
                    }
                    if (callback != null && !callback.isDone()) {
                        callback.loadNext("tt");
                    } else if (listener != null) {
                        listener.onError(-1, "请求TT全屏视频广告无返回数据" + " isBuff:" + isBuff);
                    }
                    return;
                }
                AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), 3, ad);
                adInfo.setTag(tag);
                adInfo.setAppInfo(slot.getAppInfo());
                adInfo.setWebInfo(slot.getWebInfo());
                // Same price logic as the splash path: with wf_switch "2", a price of 850 gives
                // cpm "8.50". Parse failures are logged under UAD_BIDDING_LOG instead of being
                // silently ignored.
                try {
                    if ("2".equals(slot.getWf_switch())) {
                        adInfo.setPrice((int) ad.getMediaExtraInfo().get("price"));
                    }
                    String cpm = "2".equals(slot.getWf_switch()) ? String.format("%.2f", (int) ad.getMediaExtraInfo().get("price") / 100F).replace(",", ".") : slot.getCpm();
                    adInfo.setCpm(cpm);
                } catch (Exception exception) {
                    Log.e("UAD_BIDDING_LOG", "setCpm error:" + exception.getMessage());
                }
                adInfo.setValidTime(slot.getValid_time());
                adInfo.setWfSwitch(slot.getWf_switch());
                adInfo.setWfSort(slot.getWf_sort());
                // The load flag is set to "1" only here among the loaders.
                adInfo.setLoadFlag("1");
                adInfo.setFetchDuration(System.currentTimeMillis() - slot.getStartFetchTime());
                adInfo.setReqCount(slot.getReq_count());
                adInfo.setRetryCount(slot.getRty_cn());
                adInfo.setIsForce(slot.isIs_force());

                // Checks whether an ad with the same request id already sits in the preload cache
                // for this slot. The result only matters for preloads; a normal load wraps and
                // delivers the ad even if it is a duplicate.
                boolean isDuplicate = isDuplicateFullScreenVideo(slot.getSlotId(), ad);
                // A duplicate preload is reported as a cache hit and completes the callback
                // without wrapping the ad or notifying the listener, so the cache keeps a single
                // copy of that material.
                if (isBuff && isDuplicate) {
                    BLogger.d("UAD_LOG", "请求TT全屏视频广告成功、存在相同的物料，不做缓存");
                    AdReporter.reportCacheHit(adInfo);
                    if (callback != null) {
                        callback.complete();
                    }
                    return;
                }
                // Creating the wrapper comes before the load-success report. The callback is
                // completed last, after the listener has received the ad.
                FullScreenVideoAdWrapper unionAd = new FullScreenVideoAdWrapper(ad, adInfo);
                AdReporter.reportLoadSuccess(adInfo);

                adInfo.setFetchDuration(0);
                if (!isBuff) {
                    AdReporter.reportAdReady(adInfo);
                }
                if (listener != null) {
                    listener.onLoad(unionAd);
                }
                BLogger.d("UAD_LOG", "请求TT全屏视频广告成功");
                if (callback != null) {
                    callback.complete();
                }
            }
        });
    }

    /**
     * Reward video entry point. It uses the same guard and error reporting as the full-screen
     * loader, also forces one ad, and skips the network entirely for a preload whose unit is
     * already cached. The request carries the device id as the user id and a "unitId=<unit>" extra
     * string. Logs are flagged with !isBuff, so preload logging differs from normal loads.
     */
    public static void loadRewardVideoAd3(UnionAdSlot slot, final UnionRewardVideoAd.UnionRewardVideoAdListener listener, final AdLoadCallback callback, final String tag, final boolean isBuff) {
        if (slot == null || !sdkInitialized) {
            if (listener != null) {
                listener.onError(60006, "请求TT激励视频广告错误");
            }
            long solId = slot == null ? 0 : slot.getSlotId();
            if (isBuff) {
                AdErrorReporter.reportLoadError(solId, "tt", sdkInitialized ? 60001 : 60006, "");
            } else {
                AdReporter.reportLoadError(solId, "tt", sdkInitialized ? 60001 : 60006, "");
            }
            BLogger.e("UAD_LOG", "请求TT激励视频广告错误60006", true);
            return;
        }
        slot.setAdCount(1);
        BLogger.d("UAD_LOG", "请求TT激励视频广告 unitId=" + slot.getUnitId(), !isBuff);
        // A preload for a unit already held by AdCacheChecker completes the callback at once, and
        // nothing is requested or reported.
        if (isBuff && AdCacheChecker.isCached(slot.getUnitId())) {
            if (callback != null) {
                callback.complete();
            }
            return;
        }
        StringBuilder mediaExtraInfo = new StringBuilder();
        // Example: unit id 12345 produces the extra parameter "unitId=12345".
        mediaExtraInfo.append("unitId=").append(slot.getUnitId());
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slot.getUnitId())
                .setSupportDeepLink(true)
                .setAdLoadType(isBuff ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setAdCount(slot.getAdCount())
                .setImageAcceptedSize(1080, 1920)
                .setUserID(AdTool.getAdTool().getDeviceId())
                .setExtraParam(mediaExtraInfo.toString())
                .setOrientation(slot.getOrientation() == 0 ? 2 : 1)
                .build();
        AdReporter.reportRequestStart(slot, "tt", isBuff);
        TTAdNative ad = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());
        ad.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // Order on error: log, render-error report, load-error report chosen by isBuff,
                // then the chain or listener.
                BLogger.e("UAD_LOG", "请求TT激励视频广告失败 " + code + " : " + message, !isBuff);
                AdReporter.reportRenderError(slot, "tt", code, message);
                if (isBuff) {
                    AdErrorReporter.reportLoadError(slot, "tt", 60007, code + ":" + message);
                } else {
                    AdReporter.reportLoadError(slot, "tt", 60007, code + ":" + message);
                }
                if (callback != null && !callback.isDone()) {
                    callback.loadNext("tt");
                } else if (listener != null) {
                    listener.onError(code, message);
                }
            }

            @Override
            public void onRewardVideoCached() {

            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {

            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // No ad: the chain is moved on or the listener gets -1, then 60008 goes to the
                // reporter matching isBuff.
                if (ad == null) {
                    if (callback != null && !callback.isDone()) {
                        callback.loadNext("tt");
                    } else if (listener != null) {
                        listener.onError(-1, "请求TT激励视频广告无返回数据");
                    }
                    if (isBuff) {
                        AdErrorReporter.reportLoadError(slot.getSlotId(), "tt", 60008, "");
                    } else {
                        AdReporter.reportLoadError(slot.getSlotId(), "tt", 60008, "");
                    }
                    BLogger.e("UAD_LOG", "请求TT激励视频广告无返回数据");
                    return;
                }
                AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), ad);
                adInfo.setTag(tag);
                adInfo.setAppInfo(slot.getAppInfo());
                adInfo.setWebInfo(slot.getWebInfo());
                // With wf_switch "2", the SDK's integer price is stored and divided by 100 for the
                // cpm, for example 2000 gives "20.00". Otherwise the slot cpm is kept. Failures
                // are logged.
                try {
                    if ("2".equals(slot.getWf_switch())) {
                        adInfo.setPrice((int) ad.getMediaExtraInfo().get("price"));
                    }
                    String cpm = "2".equals(slot.getWf_switch()) ? String.format("%.2f", (int) ad.getMediaExtraInfo().get("price") / 100F).replace(",", ".") : slot.getCpm();
                    adInfo.setCpm(cpm);
                } catch (Exception exception) {
                    Log.e("UAD_BIDDING_LOG", "setCpm error:" + exception.getMessage());
                }
                adInfo.setWfSwitch(slot.getWf_switch());
                adInfo.setWfSort(slot.getWf_sort());
                adInfo.setValidTime(slot.getValid_time());
                adInfo.setFetchDuration(System.currentTimeMillis() - slot.getStartFetchTime());
                adInfo.setReqCount(slot.getReq_count());
                adInfo.setRetryCount(slot.getRty_cn());
                adInfo.setIsForce(slot.isIs_force());

                // Duplicate handling matches the full-screen loader: a preload whose request id is
                // already cached for this slot counts as a cache hit and completes without a
                // wrapper.
                boolean isDuplicate = isDuplicateRewardVideo(slot.getSlotId(), ad);
                if (isBuff && isDuplicate) {
                    BLogger.d("UAD_LOG", "请求TT激励视频广告成功、存在相同的物料，不做缓存");
                    AdReporter.reportCacheHit(adInfo);
                    if (callback != null) {
                        callback.complete();
                    }
                    return;
                }
                RewardVideoAdWrapper unionAd = new RewardVideoAdWrapper(ad, adInfo);
                AdReporter.reportLoadSuccess(adInfo);
                adInfo.setFetchDuration(0);
                if (!isBuff) {
                    AdReporter.reportAdReady(adInfo);
                }
                if (listener != null) {
                    listener.onLoad(unionAd);
                }
                BLogger.d("UAD_LOG", "请求TT激励视频广告成功", !isBuff);
                if (callback != null) {
                    callback.complete();
                }
            }
        });
    }

    /**
     * Reads "request_id" from the ad's media extra info and scans the full-screen preload cache
     * list for this slot. The first cached AdInfo with an equal request id gives true. Any
     * exception, such as a missing request id, gives false. Example: cached ids "a" and "b" for
     * slot 7 and a new ad "b" give true.
     */
    private static boolean isDuplicateFullScreenVideo(long slotId, TTFullScreenVideoAd ad) {
        try {
            String rit = (String) ad.getMediaExtraInfo().get("request_id");
            if (AdPreloadManager.fullScreenAdCache != null && AdPreloadManager.fullScreenAdCache.size() > 0) {
                if (AdPreloadManager.fullScreenAdCache.containsKey(slotId) && AdPreloadManager.fullScreenAdCache.get(slotId) != null && AdPreloadManager.fullScreenAdCache.get(slotId).size() > 0) {
                    for (int i = 0; i < AdPreloadManager.fullScreenAdCache.get(slotId).size(); i++) {
                        if (rit.equals(AdPreloadManager.fullScreenAdCache.get(slotId).get(i).getAdInfo().getRequestId())) {
                            return true;
                        }
                    }
                }

            }
        } catch (Exception ignored) {
        }

        return false;
    }

    /**
     * Same scan as isDuplicateFullScreenVideo, but over the reward preload cache. A missing cache,
     * an empty list or any exception gives false.
     */
    private static boolean isDuplicateRewardVideo(long slotId, TTRewardVideoAd ad) {
        try {
            String rit = (String) ad.getMediaExtraInfo().get("request_id");
            if (AdPreloadManager.rewardAdCache != null && AdPreloadManager.rewardAdCache.size() > 0) {
                if (AdPreloadManager.rewardAdCache.containsKey(slotId) && AdPreloadManager.rewardAdCache.get(slotId) != null && AdPreloadManager.rewardAdCache.get(slotId).size() > 0) {
                    for (int i = 0; i < AdPreloadManager.rewardAdCache.get(slotId).size(); i++) {
                        if (rit.equals(AdPreloadManager.rewardAdCache.get(slotId).get(i).getAdInfo().getRequestId())) {
                            return true;
                        }
                    }
                }

            }
        } catch (Exception ignored) {
        }

        return false;
    }

    /**
     * Express interaction request. A width or height of 0 falls back to 300 or 450, and the AdSlot
     * always asks for one ad without changing the slot. adSlot is final because the error callback
     * logs its code id.
     */
    public static void loadInteractionAd(final UnionAdSlot slot, final UnionInteractionAd.UnionInteractionAdListener listener, final AdLoadCallback callback, final String tag, final boolean isBuff) {
        float size1 = slot.getExpressViewWidth() == 0 ? 300 : slot.getExpressViewWidth();
        float size2 = slot.getExpressViewHeight() == 0 ? 450 : slot.getExpressViewHeight();
        // 开发者需要根据定向的信息设置宽高等参数
        final AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slot.getUnitId())
                .setAdCount(1)
                .setAdLoadType(isBuff ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setExpressViewAcceptedSize(size1, size2)
                .build();
        AdReporter.reportRequest(slot, "tt");
        TTAdNative ad = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());
        ad.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                if (callback != null && !callback.isDone()) {
                    callback.loadNext("tt");
                } else if (listener != null) {
                    listener.onError(code, message);
                }
                // Load errors are reported whatever isBuff is, after the chain or listener has
                // been notified.
                AdReporter.reportLoadError(slot, "tt", 60007, code + ":" + message);
                BLogger.e("UAD_LOG", adSlot.getCodeId() + " 请求TT模版插屏广告失败 " + code + " : " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    if (callback != null && !callback.isDone()) {
                        callback.loadNext("tt");
                    } else if (listener != null) {
                        listener.onError(-1, "请求TT模版插屏广告无返回数据");
                    }
                    AdReporter.reportLoadError(slot.getSlotId(), "tt", 60008, "");
                    BLogger.e("UAD_LOG", "请求TT信模版插屏广告无返回数据");
                } else {
                    // The list is filled only when a listener exists. Each ad is reported as
                    // loaded, and as ready when this is not a preload.
                    List<UnionInteractionAd> unionAds = new ArrayList<>();
                    for (int i = 0; i < ads.size(); i++) {
                        AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), 0, ads.get(i));
                        adInfo.setTag(tag);
                        adInfo.setAppInfo(slot.getAppInfo());
                        adInfo.setWebInfo(slot.getWebInfo());
                        adInfo.setTemplate(slot.getTemplate());
                        adInfo.setExpressViewWidth(slot.getExpressViewWidth());
                        adInfo.setExpressViewHeight(slot.getExpressViewHeight());
                        adInfo.setCpm(slot.getCpm());
                        adInfo.setWfSwitch(slot.getWf_switch());
                        adInfo.setWfSort(slot.getWf_sort());
                        adInfo.setValidTime(slot.getValid_time());
                        adInfo.setFetchDuration(System.currentTimeMillis() - slot.getStartFetchTime());

                        InteractionAdWrapper unionAd = new InteractionAdWrapper(ads.get(i), adInfo, isBuff, slot);
                        if (listener != null) {
                            unionAds.add(unionAd);
                        }
                        AdReporter.reportLoadSuccess(adInfo);
                        adInfo.setFetchDuration(0);
                        if (!isBuff) {
                            AdReporter.reportAdReady(adInfo);
                        }
                        BLogger.d("UAD_LOG", "请求TT插屏模版广告成功 " + unionAd.toString());
                    }
                    if (listener != null) {
                        listener.onLoad(unionAds);
                    }
                }
            }
        });
    }

    /**
     * Interaction video through the full-screen video API, with the same guard and error codes as
     * loadFullScreenVideoAd. It forces one ad at 1080×1920 with the same orientation mapping. The
     * single returned ad is wrapped into a one-element list for the interaction listener.
     */
    public static void loadInteractionVideoAd(UnionAdSlot slot, final UnionInteractionAd.UnionInteractionAdListener listener, final AdLoadCallback callback,
                                              final String tag, final boolean isBuff) {
        if (slot == null || !sdkInitialized) {
            if (listener != null) {
                listener.onError(60006, "请求TT插屏视频广告错误");
            }
            long solId = slot == null ? 0 : slot.getSlotId();
            if (isBuff) {
                AdErrorReporter.reportLoadError(solId, "tt", sdkInitialized ? 60001 : 60006, "");
            } else {
                AdReporter.reportLoadError(solId, "tt", sdkInitialized ? 60001 : 60006, "");
            }
            BLogger.e("UAD_LOG", "请求TT插屏视频广告错误60006 isBuff:" + isBuff, true);
            return;
        }
        slot.setAdCount(1);
        BLogger.d("UAD_LOG", "请求TT插屏视频广告 unitId = " + slot.getUnitId() + " isBuff:" + isBuff);
        // 开发者需要根据定向的信息设置宽高等参数
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slot.getUnitId())
                .setSupportDeepLink(true)
                .setAdLoadType(isBuff ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setAdCount(slot.getAdCount())
                .setExpressViewAcceptedSize(1080, 1920)
                .setOrientation(slot.getOrientation() == 0 ? 2 : 1)
                .build();
        AdReporter.reportRequest(slot, "tt");
        TTAdNative ad = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());
        ad.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // Here the chain or listener is notified first, and the 60007 report then follows
                // isBuff. No render error is reported.
                if (callback != null && !callback.isDone()) {
                    callback.loadNext("tt");
                } else if (listener != null) {
                    listener.onError(code, message);
                }
                if (isBuff) {
                    AdErrorReporter.reportLoadError(slot, "tt", 60007, code + ":" + message);
                } else {
                    AdReporter.reportLoadError(slot, "tt", 60007, code + ":" + message);
                }
                BLogger.e("UAD_LOG", "请求TT新插屏视频广告失败 " + code + " : " + message + " isBuff:" + isBuff);
            }

            @Override
            public void onFullScreenVideoCached() {

            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {

            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                // A null ad is reported as 60008 through AdReporter even for a preload.
                if (ad == null) {
                    if (callback != null && !callback.isDone()) {
                        callback.loadNext("tt");
                    } else if (listener != null) {
                        listener.onError(-1, "请求TT模版新插屏广告无返回数据");
                    }
                    AdReporter.reportLoadError(slot.getSlotId(), "tt", 60008, "");
                    BLogger.e("UAD_LOG", "请求TT信模版新插屏广告无返回数据");
                    return;
                }
                List<UnionInteractionAd> unionAds = new ArrayList<>();
                AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), 0, ad);
                adInfo.setTag(tag);
                adInfo.setAppInfo(slot.getAppInfo());
                adInfo.setWebInfo(slot.getWebInfo());
                adInfo.setTemplate(slot.getTemplate());
                adInfo.setExpressViewWidth(slot.getExpressViewWidth());
                adInfo.setExpressViewHeight(slot.getExpressViewHeight());
                // Bidding price handling is the same as the full-screen loader: with wf_switch
                // "2", price 1500 gives cpm "15.00". Otherwise the slot cpm is used.
                try {
                    if ("2".equals(slot.getWf_switch())) {
                        adInfo.setPrice((int) ad.getMediaExtraInfo().get("price"));
                    }
                    String cpm = "2".equals(slot.getWf_switch()) ? String.format("%.2f", (int) ad.getMediaExtraInfo().get("price") / 100F).replace(",", ".") : slot.getCpm();
                    adInfo.setCpm(cpm);
                } catch (Exception exception) {
                    Log.e("UAD_BIDDING_LOG", "setCpm error:" + exception.getMessage());
                }
                adInfo.setWfSwitch(slot.getWf_switch());
                adInfo.setRetryCount(slot.getRty_cn());
                adInfo.setWfSort(slot.getWf_sort());
                adInfo.setValidTime(slot.getValid_time());
                adInfo.setFetchDuration(System.currentTimeMillis() - slot.getStartFetchTime());

                // The wrapper takes the full-screen ad together with isBuff and the slot. The list
                // receives it only if a listener is present.
                InteractionAdWrapper unionAd = new InteractionAdWrapper(ad, adInfo, isBuff, slot);
                if (listener != null) {
                    unionAds.add(unionAd);
                }
                AdReporter.reportLoadSuccess(adInfo);
                adInfo.setFetchDuration(0);
                if (!isBuff) {
                    AdReporter.reportAdReady(adInfo);
                }
                BLogger.d("UAD_LOG", "请求TT新插屏模版广告成功 " + unionAd.toString());

                if (listener != null) {
                    listener.onLoad(unionAds);
                }
            }
        });
    }

    /**
     * Registers the ad to be credited when the app at this URL is installed. Empty URLs and null
     * AdInfo are ignored, and registering the same URL again replaces the earlier AdInfo.
     */
    public static void addInstallListener(String url, AdInfo adInfo) {
        if (TextUtils.isEmpty(url) || adInfo == null) {
            return;
        }
        if (adInfoMap == null) {
            adInfoMap = new WeakHashMap<>();
        }
        BLogger.d("UAD_LOG", "添加进TT安装监听队列 " + url);
        adInfoMap.put(url, adInfo);
    }

    /**
     * Looks up the URI and removes it in the same step, so each registration reports an install at
     * most once. Returns false for an unknown URI or when nothing has been registered.
     */
    public static boolean reportInstalled(String uri) {
        if (adInfoMap != null && adInfoMap.size() != 0) {
            AdInfo adInfo = adInfoMap.remove(uri);
            if (adInfo != null) {
                BLogger.d("UAD_LOG", "安装TT广告事件上报 " + uri);
                AdReporter.reportInstall(adInfo);
                return true;
            }
        }
        return false;
    }

    /**
     * Tells the winning TT ad the second price. Only pairs of the same kind (reward, splash or
     * interaction) are handled; any other pair returns without reporting. Prices are scaled by 100
     * before win() is called, and setPrice then passes the winner's own ecpm. Any exception is
     * reported as a bidding failure.
     */
    public static void sendWinNotification(long slotId, Object win, Object secondary) {
        try {
            AdInfo adInfo;
            if (win instanceof UnionRewardVideoAd && secondary instanceof UnionRewardVideoAd) {
                if (win == null || ((UnionRewardVideoAd) win).getAdInfo() == null) {
                    return;
                }
                BLogger.d("UAD_BIDDING_LOG", "TT sendWinNotification ecpm=" + ((UnionRewardVideoAd) win).getAdInfo().getEcpm(), true);
                double reportPrice;
                if (secondary != null) {
                    int hisCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) secondary).getAdInfo().getPosId());
                    // A secondary cpm of "1" is replaced by the lowest historical cpm for the
                    // secondary's position. Example: lowest cpm 8 gives "8", so 800.0 is reported,
                    // and cpm "12.5" gives 1250.0.
                    double secondEcpm = Double.parseDouble("1".equals(((UnionRewardVideoAd) secondary).getAdInfo().getCpm()) ? "" + hisCpm : ((UnionRewardVideoAd) secondary).getAdInfo().getCpm()) * 100;
                    reportPrice = secondEcpm;
                    BiddingReportData reportData = BiddingReportUtil.getWinReportData("tt", (UnionRewardVideoAd) win, (UnionRewardVideoAd) secondary);
                    // Report data with a non-empty source overrides the price and stamps the bidding source
                    // and price on the secondary ad. For example, reportCpm 9.5 sends 950.0 and
                    // records biddingPrice "9.5".
                    if (!TextUtils.isEmpty(reportData.getSource())) {
                        reportPrice = reportData.getReportCpm() * 100.0;
                        ((UnionRewardVideoAd) secondary).getAdInfo().setBiddingPrice(reportPrice / 100 + "");
                        ((UnionRewardVideoAd) secondary).getAdInfo().setBiddingSource(reportData.getSource());
                    }
                } else {
                    double avgCPM = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                    reportPrice = avgCPM * 100;
                }
                BLogger.d("UAD_BIDDING_LOG", "TT 竞价成功，第二高 reportPrice=" + reportPrice, true);
                BLogger.d("UAD_BIDDING_LOG", "TT sendWinNotification setPrice=" + ((UnionRewardVideoAd) win).getAdInfo().getEcpm(), true);
                ((RewardVideoAdWrapper) win).getTtAd().win(reportPrice);
                ((RewardVideoAdWrapper) win).getTtAd().setPrice(((UnionRewardVideoAd) win).getAdInfo().getEcpm());
                adInfo = ((UnionRewardVideoAd) win).getAdInfo();
            } else if (win instanceof UnionSplashAd && secondary instanceof UnionSplashAd) {
                if (win == null || ((UnionSplashAd) win).getAdInfo() == null) {
                    return;
                }
                BLogger.d("UAD_BIDDING_LOG", "开屏TT sendWinNotification ecpm=" + ((UnionSplashAd) win).getAdInfo().getEcpm(), true);
                String cpm = ((UnionSplashAd) secondary).getAdInfo().getCpm();
                // For splash ads the secondary's cpm is parsed and scaled directly, with no
                // replacement for "1". Example: "3.20" gives 320.0.
                double reportPrice = Double.parseDouble(cpm) * 100;

                ((UnionSplashAd) win).getTTSplashAd().win(reportPrice);
                ((UnionSplashAd) win).getTTSplashAd().setPrice(((UnionSplashAd) win).getAdInfo().getEcpm());
                adInfo = ((UnionSplashAd) win).getAdInfo();
            } else if (win instanceof UnionInteractionAd && secondary instanceof UnionInteractionAd) {
                if (win == null || ((UnionInteractionAd) win).getAdInfo() == null) {
                    return;
                }
                BLogger.d("UAD_BIDDING_LOG", "插屏TT sendWinNotification ecpm=" + ((UnionInteractionAd) win).getAdInfo().getEcpm(), true);
                String cpm = ((UnionInteractionAd) secondary).getAdInfo().getCpm();
                // Interaction ads follow the same rule, notifying the full-screen ad that the
                // wrapper exposes.
                double reportPrice = Double.parseDouble(cpm) * 100;

                ((UnionInteractionAd) win).getTTFullScreenVideoAd().win(reportPrice);
                ((UnionInteractionAd) win).getTTFullScreenVideoAd().setPrice(((UnionInteractionAd) win).getAdInfo().getEcpm());
                adInfo = ((UnionInteractionAd) win).getAdInfo();
            } else {
                return;
            }
            // Reached only after one of the three branches has set adInfo to the winner's info.
            AdReporter.reportBidding("tt", slotId, adInfo, secondary, "third_bidding_win");

        } catch (Exception e) {
            AdReporter.reportBiddingFailure("tt", slotId, "third_bidding_win", e.getLocalizedMessage());

        }
    }

    /**
     * Tells a losing TT ad who won and at what price, scaled by 100. Winner sources "gdt" and "ks"
     * map to the bidder labels "ylh" and "kuai", and other sources give an empty label. The reward
     * branch reports and returns on its own. The interaction branch falls through to the common
     * report at the end. Exceptions are logged and reported as a bidding failure.
     */
    public static void sendLossNotification(long slotId, Object win, Object loss, int errorCode) {
        try {
            AdInfo adInfo;
            if (win instanceof UnionRewardVideoAd || loss instanceof UnionRewardVideoAd) {
                double reportPrice;
                String winBidder = "";
                if (win != null && ((UnionRewardVideoAd) win).getAdInfo() != null) {
                    int hisCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) win).getAdInfo().getPosId());
                    // A winner cpm of "1" is replaced by the lowest historical cpm for the
                    // winner's position before scaling. Example: winner cpm "6.3" gives 630.0.
                    String cpm = "1".equals(((UnionRewardVideoAd) win).getAdInfo().getCpm()) ? "" + hisCpm : ((UnionRewardVideoAd) win).getAdInfo().getCpm();
                    double firstEcpm = Double.parseDouble(cpm) * 100;
                    reportPrice = firstEcpm;
                    if ("gdt".equals(((UnionRewardVideoAd) win).getAdInfo().getSource())) {
                        winBidder = "ylh";
                    } else if ("ks".equals(((UnionRewardVideoAd) win).getAdInfo().getSource())) {
                        winBidder = "kuai";
                    }

                    BLogger.d("UAD_BIDDING_LOG", "TT sendLossNotification reportPrice=" + reportPrice + " win_bidder=" + winBidder, true);
                    BiddingReportData reportData = BiddingReportUtil.getLossReportData("tt", (UnionRewardVideoAd) win, (UnionRewardVideoAd) loss);
                    // Report data with a source overrides both price and bidder. Unknown sources
                    // are passed through unchanged as the bidder, and the price is also stored on
                    // the losing ad. Example: reportCpm 7.2 gives 720.0 and a bidding price of
                    // "7.2".
                    if (!TextUtils.isEmpty(reportData.getSource())) {
                        reportPrice = reportData.getReportCpm() * 100.0;
                        if ("gdt".equals(reportData.getSource())) {
                            winBidder = "ylh";
                        } else if ("ks".equals(reportData.getSource())) {
                            winBidder = "kuai";
                        } else {
                            winBidder = reportData.getSource();
                        }
                        ((UnionRewardVideoAd) loss).getAdInfo().setBiddingPrice(reportPrice / 100 + "");
                        ((UnionRewardVideoAd) loss).getAdInfo().setBiddingSource(reportData.getSource());
                        BLogger.e("UAD_BIDDING_LOG", "TT sendLossNotification reportPrice2=" + reportPrice + " win_bidder2=" + winBidder, true);
                    }
                    ((RewardVideoAdWrapper) loss).getTtAd().loss(reportPrice, "102", winBidder);
                    AdReporter.reportBidding("tt", slotId, ((UnionRewardVideoAd) win).getAdInfo(), (UnionRewardVideoAd) loss, "third_bidding_loss");
                    return;
                } else if (win != null || loss == null) {
                    return;
                } else {
                    // With no winner, the loss is sent at the slot's average cpm scaled by 100,
                    // with reason "100" and an empty bidder. Example: average 5.5 gives 550.0.
                    double avgCPM = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                    BLogger.d("UAD_BIDDING_LOG", "TT sendLossNotification avgCpm=" + avgCPM + " win_bidder=" + "onLine", true);
                    ((RewardVideoAdWrapper) loss).getTtAd().loss((avgCPM * 100), "100", winBidder);
                }
                // This path reaches the common report with no winner info.
                adInfo = null;
            } else if (win instanceof UnionSplashAd || loss instanceof UnionSplashAd) {
                // The splash branch parses the winner's cpm without the "1" replacement, sends the
                // loss with reason "102", reports, and returns.
                String cpm = ((UnionSplashAd) win).getAdInfo().getCpm();
                double reportPrice = Double.parseDouble(cpm) * 100;
                String winBidder = "";
                if ("gdt".equals(((UnionSplashAd) win).getAdInfo().getSource())) {
                    winBidder = "ylh";
                } else if ("ks".equals(((UnionSplashAd) win).getAdInfo().getSource())) {
                    winBidder = "kuai";
                }
                BLogger.e("UAD_BIDDING_LOG", "开屏tt sendLossNotification reportPrice=" + reportPrice);
                ((UnionSplashAd) loss).getTTSplashAd().loss(reportPrice, "102", winBidder);
                AdReporter.reportBidding("tt", slotId, ((UnionSplashAd) win).getAdInfo(), (UnionSplashAd) loss, "third_bidding_loss");
                return;
            } else if (win instanceof UnionInteractionAd || loss instanceof UnionInteractionAd) {
                // The interaction branch prices the loss from the winner's cpm, for example "4.00"
                // gives 400.0, and leaves the report to the common call after the branches.
                String cpm = ((UnionInteractionAd) win).getAdInfo().getCpm();
                double reportPrice = Double.parseDouble(cpm) * 100;
                String winBidder = "";
                if ("gdt".equals(((UnionInteractionAd) win).getAdInfo().getSource())) {
                    winBidder = "ylh";
                } else if ("ks".equals(((UnionInteractionAd) win).getAdInfo().getSource())) {
                    winBidder = "kuai";
                }
                BLogger.e("UAD_BIDDING_LOG", "插屏tt sendLossNotification reportPrice=" + reportPrice);
                ((UnionInteractionAd) loss).getTTFullScreenVideoAd().loss(reportPrice, "102", winBidder);

                adInfo = ((UnionInteractionAd) win).getAdInfo();
            } else {
                return;
            }
            AdReporter.reportBidding("tt", slotId, adInfo, loss, "third_bidding_loss");
        } catch (Exception e) {
            // A failure anywhere, including a cast or cpm parse error, is logged and reported as a
            // bidding failure under "third_bidding_loss".
            BLogger.e("UAD_BIDDING_LOG", "sendLossNotification error=" + e.getMessage());
            AdReporter.reportBiddingFailure("tt", slotId, "third_bidding_loss", e.getLocalizedMessage());
        }
    }

}
