/*
 * Connects the union SDK's slot and listener types to the Liquid ad exchange held by AdTool.
 * initSdk must run before any load method, because each load method reaches the exchange through
 * AdTool.getAdTool().getAdxManager(). Each load method copies a UnionAdSlot into a LiquidAdSlot
 * and sends the request. It then either wraps the returned ads for the listener or passes control
 * to the AdLoadCallback when the exchange returns nothing usable or a payload that names another
 * source. On those fallback paths a non-null callback takes precedence, so the listener sees the
 * error only when no callback was given.
 */
package com.lannevel.union.sdk.adapter2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.ConfigBackListener;
import com.lannevel.adx.sdk.LiquidAdSlot;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.adx.sdk.LiquidFeedAd;
import com.lannevel.adx.sdk.LiquidRewardVideoAd;
import com.lannevel.adx.sdk.ReportEngine;
import com.lannevel.adx.sdk.UnionCustomController;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adapter.AdLoadCallback;
import com.lannevel.union.sdk.fullscreen.AdInfo;
import com.lannevel.union.sdk.fullscreen.DrawVideoAdWrapper;
import com.lannevel.union.sdk.fullscreen.FeedAdWrapper;
import com.lannevel.union.sdk.fullscreen.RewardVideoAdWrapper;
import com.lannevel.union.sdk.utils.UnionRewardAdCountUtils;

import java.util.ArrayList;
import java.util.List;

public class AdLoader {

    /**
     * Copies every argument into an AdTool.Builder and initializes the shared AdTool, passing
     * configBackListener on to AdTool.initialize. The load methods below depend on this instance.
     */
    public static void initSdk(Context appContext, String baseUrl, UnionCustomController customController, String oaid, String deviceId, boolean enableDebug, String channelId, ReportEngine reportEngine, boolean enableMultiProcess, ConfigBackListener configBackListener) {
        AdTool.initialize(new AdTool.Builder()
                .setDebug(enableDebug)
                .setChannel(channelId)
                .setContext(appContext)
                .setBaseUrl(baseUrl)
                .setReportEngine(reportEngine)
                .supportMultiProcess(enableMultiProcess)
                .setDeviceId(deviceId)
                .setOaid(oaid)
                .setUnionCustomController(customController)
                .build(), configBackListener);
    }

    /**
     * Sends unionAdSlot.getAdCount() separate requests that all use the same LiquidAdSlot, so the
     * listener may receive one onLoad or onError per request. A count of 3 gives up to three
     * callbacks, and a count of 0 or less sends no request and produces no callback. A null slot
     * is reported to the listener only, never to callback.
     */
    public static void loadDrawVideoAd2(UnionAdSlot unionAdSlot, final UnionDrawVideoAd.UnionDrawVideoAdListener listener, final AdLoadCallback callback) {
        if (unionAdSlot == null) {
            if (listener != null) {
                listener.onError(-1, "请求Liquid视频流广告 unionAdSlot = null");
            }
            Log.e("UAD_LOG", "请求Liquid视频流广告 unionAdSlot = null");
            return;
        }
        Log.d("UAD_LOG", "请求Liquid视频流广告 adCount = " + unionAdSlot.getAdCount());
        // Only the slot id, app info, web info and plugin flag go to the exchange. The express
        // view size is read from unionAdSlot later, when each ad is wrapped.
        LiquidAdSlot liquidAdSlot = new LiquidAdSlot.Builder()
                .setSlotId(unionAdSlot.getSlotId())
                .setAppInfo(unionAdSlot.getAppInfo())
                .setWebInfo(unionAdSlot.getWebInfo())
                .setPlugin(unionAdSlot.isPlugin())
                .build();
        for (int i = 0; i < unionAdSlot.getAdCount(); i++) {
            AdTool.getAdTool().getAdxManager().loadDrawVideoAd(liquidAdSlot, new LiquidDrawVideoAd.DrawVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    // With a callback, a failed request falls back through loadPayload with the
                    // fixed values "__sdk__tt" and "adx" instead of reporting the error. The
                    // listener sees the code and message only when callback is null.
                    if (callback != null) {
                        callback.loadPayload("__sdk__tt", "adx");
                    } else if (listener != null) {
                        listener.onError(code, message);
                    }
                    Log.e("UAD_LOG", "请求Liquid视频流广告失败 " + code + " : " + message);
                }

                @Override
                public void onLoad(List<LiquidDrawVideoAd> list) {
                    // An empty or null result takes the same fallback path as onError.
                    if (list == null || list.size() == 0) {
                        if (callback != null) {
                            callback.loadPayload("__sdk__tt", "adx");
                        } else if (listener != null) {
                            listener.onError(-1, "请求Liquid视频流广告无返回数据");
                        }
                        Log.e("UAD_LOG", "请求Liquid视频流广告无返回数据");
                        return;
                    }
                    List<UnionDrawVideoAd> unionDrawVideoAd = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        LiquidDrawVideoAd liquidDrawVideoAd = list.get(i);
                        if (liquidDrawVideoAd == null) continue;
                        String payload = liquidDrawVideoAd.getPayload();
                        liquidDrawVideoAd.getUuid();
                        // An empty payload or "ownflow" means the exchange served the ad itself,
                        // so it is wrapped with the slot's size. Any other payload is handed on as
                        // a reference to another source.
                        if (TextUtils.isEmpty(payload) || "ownflow".equals(payload)) {
                            AdInfo adInfo = new AdInfo(unionAdSlot.getSlotId(), "");
                            adInfo.setExpressViewWidth(unionAdSlot.getExpressViewWidth());
                            adInfo.setExpressViewHeight(unionAdSlot.getExpressViewHeight());
                            DrawVideoAdWrapper drawVideoAdWrapper = new DrawVideoAdWrapper(list.get(i), adInfo, unionAdSlot);
                            // Wrappers are collected only when a listener exists, because without
                            // one the list is never delivered.
                            if (listener != null) {
                                unionDrawVideoAd.add(drawVideoAdWrapper);
                            }
                            Log.d("UAD_LOG", "请求Liquid视频流流广告成功 " + drawVideoAdWrapper.toString());
                        } else {
                            // The first entry with any other payload ends the whole batch. Ads
                            // already wrapped from this list are dropped and onLoad is not called.
                            // For example, [direct, "x", direct] leads to
                            // callback.loadPayload("x", extra) and nothing reaches onLoad.
                            if (callback != null) {
                                callback.loadPayload(payload, liquidDrawVideoAd.getExtraInfo());
                            } else if (listener != null) {
                                listener.onError(-1, "请求Liquid视频流广告返回占位符");
                            }
                            Log.d("UAD_LOG", "请求Liquid视频流广告返回占位符");
                            return;
                        }
                    }
                    // When every entry in the list is null, the listener receives an empty list.
                    if (listener != null) {
                        listener.onLoad(unionDrawVideoAd);
                    }
                }
            });
        }
    }

    /**
     * Follows the same per-count request loop and fallback rules as loadDrawVideoAd2. The
     * differences are that the template is copied into AdInfo and FeedAdWrapper does not receive
     * the slot.
     */
    public static void loadFeedAd2(UnionAdSlot unionAdSlot, final UnionFeedAd.UnionFeedAdListener listener, final AdLoadCallback callback) {
        if (unionAdSlot == null) {
            if (listener != null) {
                listener.onError(-1, "请求Liquid信息流广告 unionAdSlot = null");
            }
            Log.e("UAD_LOG", "请求Liquid信息流广告 unionAdSlot = null");
            return;
        }
        Log.d("UAD_LOG", "请求Liquid信息流广告 adCount = " + unionAdSlot.getAdCount());
        LiquidAdSlot liquidAdSlot = new LiquidAdSlot.Builder()
                .setSlotId(unionAdSlot.getSlotId())
                .setAppInfo(unionAdSlot.getAppInfo())
                .setWebInfo(unionAdSlot.getWebInfo())
                .setPlugin(unionAdSlot.isPlugin())
                .build();
        for (int i = 0; i < unionAdSlot.getAdCount(); i++) {
            AdTool.getAdTool().getAdxManager().loadFeedAd(liquidAdSlot, new LiquidFeedAd.FeedAdListener() {
                @Override
                public void onError(int code, String message) {
                    if (callback != null) {
                        callback.loadPayload("__sdk__tt", "adx");
                    } else if (listener != null) {
                        listener.onError(code, message);
                    }
                    Log.e("UAD_LOG", "请求Liquid广告失败 " + code + " : " + message);
                }

                @Override
                public void onLoad(List<LiquidFeedAd> list) {
                    if (list == null || list.size() == 0) {
                        if (callback != null) {
                            callback.loadPayload("__sdk__tt", "adx");
                        } else if (listener != null) {
                            listener.onError(-1, "请求Liquid信息流广告无返回数据");
                        }
                        Log.e("UAD_LOG", "请求Liquid信息流广告无返回数据");
                        return;
                    }
                    List<UnionFeedAd> unionFeed = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        LiquidFeedAd liquidFeedAd = list.get(i);
                        if (liquidFeedAd == null) continue;
                        String payload = liquidFeedAd.getPayload();
                        liquidFeedAd.getUuid();
                        // Only an empty payload counts as an ad served directly. Unlike the draw
                        // video path, "ownflow" goes to the placeholder branch here.
                        if (TextUtils.isEmpty(payload)) {
                            AdInfo adInfo = new AdInfo(unionAdSlot.getSlotId(), "");
                            adInfo.setExpressViewWidth(unionAdSlot.getExpressViewWidth());
                            adInfo.setExpressViewHeight(unionAdSlot.getExpressViewHeight());
                            adInfo.setTemplate(unionAdSlot.getTemplate());
                            FeedAdWrapper feedAdWrapper = new FeedAdWrapper(list.get(i), adInfo);
                            if (listener != null) {
                                unionFeed.add(feedAdWrapper);
                            }
                            Log.d("UAD_LOG", "请求Liquid信息流广告成功 " + feedAdWrapper.toString());
                        } else {
                            if (callback != null) {
                                callback.loadPayload(payload, liquidFeedAd.getExtraInfo());
                            } else if (listener != null) {
                                listener.onError(-1, "请求Liquid信息流广告返回占位符");
                            }
                            Log.d("UAD_LOG", "请求Liquid信息流广告返回占位符");
                            return;
                        }
                    }
                    if (listener != null) {
                        listener.onLoad(unionFeed);
                    }
                }
            });
        }
    }

    /**
     * Sends exactly one request whatever the ad count, and the exchange answers with a single ad.
     * source is stored on the slot and on AdInfo, and it is the argument to callback.loadNext on
     * failure. disableCountRewardAdVideo is passed to the exchange and also suppresses the local
     * reward counter.
     */
    public static void loadRewardVideoAd2(UnionAdSlot unionAdSlot, final String source, final UnionRewardVideoAd.UnionRewardVideoAdListener listener, final AdLoadCallback callback, final String priceCpm, final boolean disableCountRewardAdVideo) {
        if (unionAdSlot == null) {
            if (listener != null) {
                listener.onError(-1, "请求Liquid激励视频广告 unionAdSlot = null");
            }
            Log.e("UAD_LOG", "请求Liquid激励视频广告 unionAdSlot = null");
            return;
        }
        BLogger.d("UAD_LOG", "请求Liquid激励视频广告 adCount = " + unionAdSlot.getAdCount());
        LiquidAdSlot liquidAdSlot = new LiquidAdSlot.Builder()
                .setSlotId(unionAdSlot.getSlotId())
                .setOrientation(unionAdSlot.getOrientation())
                .setAppInfo(unionAdSlot.getAppInfo())
                .setWebInfo(unionAdSlot.getWebInfo())
                .setPlugin(unionAdSlot.isPlugin())
                .build();
        // The builder does not carry the waterfall and retry fields, so they are set on the built
        // slot. wf_sort becomes a String by concatenation with "".
        liquidAdSlot.setCache_time(unionAdSlot.getCache_time());
        liquidAdSlot.setCpm(unionAdSlot.getCpm());
        liquidAdSlot.setRpm(unionAdSlot.getRpm());
        liquidAdSlot.setWf_sort("" + unionAdSlot.getWf_sort());
        liquidAdSlot.setValid_time(unionAdSlot.getValid_time());
        liquidAdSlot.setWf_switch(unionAdSlot.getWf_switch());
        liquidAdSlot.setSource(source);
        liquidAdSlot.setIs_fs(unionAdSlot.getIs_fs());
        liquidAdSlot.setIs_force(unionAdSlot.isIs_force());
        liquidAdSlot.setUnitId(unionAdSlot.getUnitId());
        liquidAdSlot.setRty_cn(unionAdSlot.getRty_cn());
        liquidAdSlot.setStartFetchTime(unionAdSlot.getStartFetchTime());
        liquidAdSlot.setReq_count(unionAdSlot.getReq_count());
        AdTool.getAdTool().getAdxManager().loadRewardVideoAd(liquidAdSlot, new LiquidRewardVideoAd.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // While the callback has not used its backup, a failure moves on with
                // loadNext(source). Once the backup has been used, or when there is no callback,
                // the listener gets the error instead.
                if (callback != null && callback.isBackupUsed() == false) {
                    callback.loadNext(source);
                } else {
                    if (listener != null) {
                        listener.onError(code, message);
                    }
                }
                Log.e("UAD_LOG", "请求Liquid激励视频广告失败 " + code + " : " + message);
            }

            @Override
            public void onLoad(LiquidRewardVideoAd liquidRewardVideoAd) {
                if (liquidRewardVideoAd == null) {
                    // A null ad follows the same rule as onError.
                    if (callback != null && callback.isBackupUsed() == false) {
                        callback.loadNext(source);
                    } else {
                        if (listener != null) {
                            listener.onError(-1, "请求Liquid激励视频广告无返回数据");
                        }
                    }
                    Log.e("UAD_LOG", "请求Liquid激励视频广告无返回数据");
                    return;
                }
                List<String> adxBackupList = liquidRewardVideoAd.getAdxBackupList();
                String payload = liquidRewardVideoAd.getPayload();
                liquidRewardVideoAd.getUuid();
                BLogger.d("UAD_LOG", "choose payload=" + (adxBackupList == null ? 0 : adxBackupList.size()));
                // A non-empty backup list takes priority over the payload. The callback receives
                // the list together with a ready wrapper, and then the ad's extra info. The
                // payload is not examined on this path.
                if (adxBackupList != null && adxBackupList.size() != 0) {
                    if (callback != null && callback.isBackupUsed() == false) {
                        AdInfo adInfo = new AdInfo(unionAdSlot.getSlotId(), "");
                        adInfo.setExpressViewWidth(unionAdSlot.getExpressViewWidth());
                        adInfo.setExpressViewHeight(unionAdSlot.getExpressViewHeight());
                        RewardVideoAdWrapper rewardVideoAdWrapper = new RewardVideoAdWrapper(liquidRewardVideoAd, adInfo);
                        callback.loadBackupList(adxBackupList, rewardVideoAdWrapper);
                        callback.setExtraInfo(liquidRewardVideoAd.getExtraInfo());
                        Log.d("UAD_LOG","backupListener1:" + callback.getClass().getName());
                    } else {
                        if (listener != null) {
                            listener.onError(-1, "请求Liquid激励视频广告返回占位符3");
                        }
                    }
                    Log.d("UAD_LOG", "请求Liquid激励视频广告返回占位符4");
                } else if (TextUtils.isEmpty(payload) || "ownflow".equals(payload)) {
                    AdInfo adInfo = new AdInfo(unionAdSlot.getSlotId(), "");
                    adInfo.setExpressViewWidth(unionAdSlot.getExpressViewWidth());
                    adInfo.setExpressViewHeight(unionAdSlot.getExpressViewHeight());
                    adInfo.setCpm(unionAdSlot.getCpm());
                    adInfo.setRpm(unionAdSlot.getRpm());
                    adInfo.setWfSwitch(unionAdSlot.getWf_switch());
                    adInfo.setWfSort(unionAdSlot.getWf_sort());
                    adInfo.setValidTime(unionAdSlot.getValid_time());
                    adInfo.setSource(source);
                    adInfo.setFetchDuration(System.currentTimeMillis() - unionAdSlot.getStartFetchTime());
                    adInfo.setReqCount(unionAdSlot.getReq_count());
                    adInfo.setRtyCn(unionAdSlot.getRty_cn());
                    adInfo.setIsForce(unionAdSlot.isIs_force());
                    adInfo.setApp(liquidRewardVideoAd.isApp());
                    RewardVideoAdWrapper rewardVideoAdWrapper = new RewardVideoAdWrapper(liquidRewardVideoAd, adInfo);
                    if (listener != null) {
                        listener.onLoad(rewardVideoAdWrapper);
                        // The reward counter goes up only when a listener was notified and
                        // counting is not disabled.
                        if (!disableCountRewardAdVideo) {
                            UnionRewardAdCountUtils.addRewardAdCount();
                        }
                    }
                    BLogger.d("UAD_LOG", "请求Liquid激励视频广告成功 " + rewardVideoAdWrapper.toString());
                    // onLoaded is sent to the callback after the listener, even when there is no
                    // listener.
                    if (callback != null) {
                        callback.onLoaded();
                    }
                } else {
                    // Any other payload is passed to the callback unless its backup is already
                    // used. In that case, or without a callback, the listener gets an error.
                    if (callback != null && callback.isBackupUsed() == false) {
                        callback.loadPayload(payload, liquidRewardVideoAd.getExtraInfo());
                    } else {
                        if (listener != null) {
                            listener.onError(-1, "请求Liquid激励视频广告返回占位符1");
                        }
                    }
                    BLogger.d("UAD_LOG", "请求Liquid激励视频广告返回占位符2");
                    return;
                }
            }
        },disableCountRewardAdVideo);

    }
}
