/*
 * Wraps a single interstitial ad from one of several networks behind UnionInteractionAd, picking
 * the network from the source string. render() posts to the main thread and runs at most once. It
 * attaches an event listener for the ad types it binds itself, then shows the ad on the current
 * activity. Those listeners pass clicks, shows and closes to the caller's InteractionListener and
 * to AdReporter. On close they ask AdPreloadManager to preload the next interstitial for the same
 * adSlot. isValid() uses createTime and the cache duration to decide whether a cached ad is too
 * old to show.
 */
package com.lannevel.union.sdk.fullscreen;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsInterstitialAd;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.adapter2.BaiduAdHelper;
import com.lannevel.union.sdk.adapter2.GdtAdManager;
import com.lannevel.union.sdk.adapter2.KsAdManager;
import com.lannevel.union.sdk.adapter2.TtUnionAdLoader;
import com.lannevel.union.sdk.bidding.AdPreloadManager;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

/**
 * @description: 广告模版物料载体
 */
public class InteractionAdWrapper implements UnionInteractionAd {

    /**
     * Baidu express interstitial, only set through setBdExpressInterstitialAd and shown by
     * render() when source is "ssp".
     */
    ExpressInterstitialAd bdExpressAd;
    private AdInfo adInfo;
    private UnifiedInterstitialAD gdtInterstitialAd;
    private KsInterstitialAd ksInterstitialAd;
    private TTFullScreenVideoAd ttFullScreenAd;
    private InteractionListener interactionListener;
    private TTNativeExpressAd ttExpressAd;
    /**
     * Set by the first render() run whether or not any branch matched, so every later render()
     * call is a no-op.
     */
    private boolean rendered;
    /**
     * When false, each tt or ks show is also reported through reportNonPreloadShow, in addition to
     * the normal show report.
     */
    private boolean preload;
    /**
     * Chooses the branch in render() and getType(), compared case-insensitively; this differs from
     * source(), which reads adInfo.
     */
    private String source = "tt";
    /**
     * Creation timestamp in milliseconds; it is the base for the age check in isValid() and for
     * getCacheTime().
     */
    private long createTime = 0;

    /**
     * Bound to the main looper so render() runs the network show calls on the UI thread, whatever
     * thread calls it.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Written when the tt full-screen video shows; onAdClose subtracts it from the close time to
     * get the play duration.
     */
    private long showTime = 0;
    /**
     * Passed to preloadInteractionAdWf when the ad closes; the fourth constructor leaves it null.
     */
    private UnionAdSlot adSlot;

    public InteractionAdWrapper(TTFullScreenVideoAd fullVideoAd, AdInfo adInfo, boolean preload,
                                UnionAdSlot adSlot) {
        this.source = "tt";
        this.ttFullScreenAd = fullVideoAd;
        this.adInfo = adInfo;
        this.createTime = System.currentTimeMillis();
        this.preload = preload;
        this.adSlot = adSlot;
    }

    public InteractionAdWrapper(TTNativeExpressAd ttNativeInteractionAd, AdInfo adInfo,
                                boolean preload, UnionAdSlot adSlot) {
        this.source = "tt";
        this.ttExpressAd = ttNativeInteractionAd;
        this.adInfo = adInfo;
        this.createTime = System.currentTimeMillis();
        this.preload = preload;
        this.adSlot = adSlot;
    }

    public InteractionAdWrapper(KsInterstitialAd ksInterstitialAd, AdInfo adInfo,
                                boolean preload,
                                UnionAdSlot adSlot) {
        this.source = "ks";
        this.ksInterstitialAd = ksInterstitialAd;
        this.adInfo = adInfo;
        this.createTime = System.currentTimeMillis();
        this.preload = preload;
        this.adSlot = adSlot;
    }

    /**
     * Unlike the other constructors, this one leaves adInfo and adSlot null and preload false. It
     * also accepts any source string, so it is the only one that can produce "gdt" or "ssp"
     * wrappers. Callers supply adInfo later through setAdInfo.
     */
    public InteractionAdWrapper(UnifiedInterstitialAD unifiedInterstitialAD, String source) {
        this.source = source;
        this.gdtInterstitialAd = unifiedInterstitialAD;
        this.createTime = System.currentTimeMillis();
    }

    /**
     * Attaches the callbacks before render() calls showFullScreenVideoAd, so the first show event
     * is not missed. A null ad is ignored.
     */
    private void bindFullScreenVideoAd(TTFullScreenVideoAd fullScreenVideoAd) {
        if (fullScreenVideoAd == null) return;

        fullScreenVideoAd.setFullScreenVideoAdInteractionListener(
                new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdVideoBarClick() {
                        AdReporter.reportClick(adInfo);
                        if (interactionListener != null) {
                            interactionListener.onAdClick(null);
                        }
                    }

                    @Override
                    public void onAdShow() {
                        if (adInfo != null) {
                            // Tags adInfo with the network that actually displayed the ad before
                            // the show reports run, so those reports can carry it.
                            adInfo.setShowSource("tt");
                        }

                        if (!preload) {
                            AdReporter.reportNonPreloadShow(adInfo);
                        }
                        AdReporter.reportShow(adInfo);
                        // Example: shown at 10,000 ms and closed at 25,000 ms, onAdClose reports a
                        // play duration of 15,000 ms.
                        showTime = System.currentTimeMillis();
                        if (interactionListener != null) {
                            interactionListener.onAdShow(null);
                        }
                    }

                    @Override
                    public void onAdClose() {
                        AdReporter.reportClose(adInfo);
                        AdReporter.reportPlayDuration(adInfo, System.currentTimeMillis() - showTime);
                        if (interactionListener != null) {
                            interactionListener.onAdClose();
                        }

                        // Runs after the caller's onAdClose, requesting the next interstitial for
                        // the same slot once this one is used up.
                        AdPreloadManager.getInstance().preloadInteractionAdWf(adSlot);
                    }

                    @Override
                    public void onVideoComplete() {
                        AdReporter.reportVideoComplete(adInfo);
                    }

                    @Override
                    public void onSkippedVideo() {
                        AdReporter.reportSkip(adInfo);
                    }
                });
        //显示下载监听回调
        if (fullScreenVideoAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            fullScreenVideoAd.setDownloadListener(new TTAppDownloadListener() {
                // Per-listener flags limit the start and finish reports to one each, even if the
                // network calls these callbacks more than once.
                private boolean activeReported;
                private boolean finishedReported;

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    if (!activeReported) {
                        Log.d("UAD_LOG", "头条全屏视频广告下载开始");
                        AdReporter.reportDownloadStart(adInfo);
                        activeReported = true;
                    }
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    Log.d("UAD_LOG", "头条全屏视频广告下载出错");
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    if (!finishedReported) {
                        Log.d("UAD_LOG", "头条全屏视频广告下载完成");
                        AdReporter.reportDownloadFinish(adInfo);
                        // With a null adInfo the install registration is skipped, but
                        // finishedReported is still set, so a later call reports nothing.
                        if (adInfo != null) {
                            String adspotId = adInfo.getAdspotId();
                            Log.d("UAD_LOG", "准备安装头条全屏视频广告 " + adspotId);
                            TtUnionAdLoader.addInstallListener(adspotId, adInfo);
                        }
                        finishedReported = true;
                    }
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                }

                @Override
                public void onIdle() {
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                }
            });
        }
    }

    /**
     * For express ads render() only calls render(); the ad is actually shown from onRenderSuccess
     * below, after the caller's onRenderSuccess.
     */
    private void bindExpressAd(TTNativeExpressAd expressAd) {
        if (expressAd == null) return;

        expressAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {

            @SuppressLint("LongLogTag")
            @Override
            public void onAdClicked(View view, int type) {
                Log.d("UAD_LOG", "头条模版信息流广告点击");
                if (interactionListener != null) {
                    interactionListener.onAdClick(view);
                }
                // Here the caller is told first and the click reported second, the reverse of the
                // full-screen listener's order.
                AdReporter.reportClick(adInfo);
            }

            @Override
            public void onAdDismiss() {
                Log.d("UAD_LOG", "onAdDismiss");
                if (interactionListener != null) {
                    interactionListener.onAdClose();
                }

                AdReporter.reportClose(adInfo);
                // Same reuse path as the full-screen ad: report the close, then preload the next
                // interstitial for adSlot.
                AdPreloadManager.getInstance().preloadInteractionAdWf(adSlot);
            }

            @SuppressLint("LongLogTag")
            @Override
            public void onAdShow(View view, int type) {
                Log.d("UAD_LOG", "头条模版信息流广告展示");
                if (interactionListener != null) {
                    interactionListener.onAdShow(view);
                }

                if (adInfo != null) {
                    adInfo.setShowSource("tt");
                }

                if (!preload) {
                    AdReporter.reportNonPreloadShow(adInfo);
                }
                AdReporter.reportShow(adInfo);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.d("UAD_LOG", "onRenderFail:" + msg);
                if (interactionListener != null) {
                    interactionListener.onRenderFail(view, msg, code);
                }
            }

            @SuppressLint("LongLogTag")
            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.d("UAD_LOG", "onRenderSuccess");
                if (interactionListener != null) {
                    interactionListener.onRenderSuccess(view, width, height);
                }
                // Shows through the ttExpressAd field rather than the expressAd parameter, on
                // whichever activity UnionActivityUtils reports as current.
                ttExpressAd.showInteractionExpressAd(UnionActivityUtils.getInstance().getCurrentActivity());
            }
        });

        //显示下载监听回调
        if (expressAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            expressAd.setDownloadListener(new TTAppDownloadListener() {
                private boolean activeReported;
                private boolean finishedReported;

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    if (!activeReported) {
                        Log.d("UAD_LOG", "头条模版信息流广告下载开始");
                        AdReporter.reportDownloadStart(adInfo);
                        activeReported = true;
                    }
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    Log.d("UAD_LOG", "头条模版信息流广告下载出错");
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    if (!finishedReported) {
                        Log.d("UAD_LOG", "头条模版信息流广告下载完成");
                        AdReporter.reportDownloadFinish(adInfo);
                        if (adInfo != null) {
                            String adspotId = adInfo.getAdspotId();
                            Log.d("UAD_LOG", "准备安装头条广告 " + adspotId);
                            TtUnionAdLoader.addInstallListener(adspotId, adInfo);
                        }
                        finishedReported = true;
                    }
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                }

                @SuppressLint("LongLogTag")
                @Override
                public void onIdle() {
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                }
            });
        }
    }

    /**
     * Attaches the Kuaishou callbacks; render() calls this before KsAdManager.showInterstitialAd
     * so the show and click events reach the caller.
     */
    private void bindKsAd(KsInterstitialAd mVideoAd) {
        if (mVideoAd == null) return;
        mVideoAd.setAdInteractionListener(new KsInterstitialAd.AdInteractionListener() {

            @Override
            public void onAdClicked() {
                Log.d("UAD_LOG", "快手模版信息流广告点击");
                if (interactionListener != null) {
                    interactionListener.onAdClick(null);
                }
                AdReporter.reportClick(adInfo);
            }

            @Override
            public void onAdShow() {
                Log.d("UAD_LOG", "快手模版插屏广告展示");
                if (interactionListener != null) {
                    interactionListener.onAdShow(null);
                }

                if (adInfo != null) {
                    adInfo.setShowSource("ks");
                }

                if (!preload) {
                    AdReporter.reportNonPreloadShow(adInfo);
                }
                AdReporter.reportShow(adInfo);
            }

            @Override
            public void onAdClosed() {
                Log.d("UAD_LOG", "onPageDismiss");
                if (interactionListener != null) {
                    interactionListener.onAdClose();
                }

                AdReporter.reportClose(adInfo);
                AdPreloadManager.getInstance().preloadInteractionAdWf(adSlot);
            }

            // The page-dismiss, skip and video-progress callbacks are ignored, so none of them
            // reach the caller or AdReporter.
            @Override
            public void onPageDismiss() {

            }

            @Override
            public void onSkippedAd() {

            }

            @Override
            public void onVideoPlayStart() {

            }

            @Override
            public void onVideoPlayEnd() {

            }

            @Override
            public void onVideoPlayError(int i, int i1) {

            }
        });
    }

    @Override
    public TTFullScreenVideoAd getTTFullScreenVideoAd() {
        return ttFullScreenAd;
    }

    @Override
    public KsInterstitialAd getKsInterstitialAd() {
        return ksInterstitialAd;
    }

    @Override
    public UnifiedInterstitialAD getUnifiedInterstitialAD() {
        return gdtInterstitialAd;
    }

    @Override
    public void setUnifiedInterstitialAD(UnifiedInterstitialAD ad) {
        this.gdtInterstitialAd = ad;
    }

    @Override
    public ExpressInterstitialAd getBdExpressInterstitialAd() {
        return this.bdExpressAd;
    }

    @Override
    public void setBdExpressInterstitialAd(ExpressInterstitialAd bdExpressInterstitialAd) {
        this.bdExpressAd = bdExpressInterstitialAd;
    }

    @Override
    public String getTitle() {
        // Title, cpm and wfSort fall back to an empty string while adInfo is null.
        return adInfo != null ? adInfo.getTitle() : "";
    }

    @Override
    public String getCpm() {
        return adInfo != null ? adInfo.getCpm() : "";
    }

    @Override
    public String getWfSort() {
        return adInfo == null ? "" : adInfo.getWfSort();
    }

    @Override
    public String source() {
        // Reports the network recorded in adInfo and returns null without it, while getSource()
        // returns this wrapper's own source field.
        return adInfo != null ? adInfo.getSource() : null;
    }

    @Override
    public String getSource() {
        return source;
    }

    @Override
    public void setInteractionListener(InteractionListener listener) {
        this.interactionListener = listener;
    }

    @Override
    public void resume() {
    }

    /**
     * Destroys the tt express and gdt ads and drops the tt full-screen reference. The Kuaishou and
     * Baidu ads are left untouched, and the listener stays set.
     */
    @Override
    public void release() {
        if (ttExpressAd != null) {
            ttExpressAd.destroy();
            ttExpressAd = null;
        }

        if (gdtInterstitialAd != null) {
            gdtInterstitialAd.close();
            gdtInterstitialAd.destroy();
            gdtInterstitialAd = null;
        }

        if (ttFullScreenAd != null) {
            ttFullScreenAd = null;
        }
    }

    /**
     * Returns the tt interaction type or the gdt ad pattern type, checking express before
     * full-screen, and 0 for any other case, including ks, ssp and ads already released or shown.
     */
    @Override
    public int getType() {
        if ("tt".equalsIgnoreCase(source) && ttExpressAd != null) {
            return ttExpressAd.getInteractionType();
        }

        if ("tt".equalsIgnoreCase(source) && ttFullScreenAd != null) {
            return ttFullScreenAd.getInteractionType();
        }

        if ("gdt".equalsIgnoreCase(source) && gdtInterstitialAd != null) {
            return gdtInterstitialAd.getAdPatternType();
        }

        return 0;
    }

    /**
     * The lifetime is adInfo's cache duration when positive, otherwise 1,200,000 ms. Example: with
     * no adInfo, an ad created at t=0 is still valid at 1,199,999 ms and invalid at 1,200,000 ms.
     * Only a gdt ad still inside that window is also checked with the network, and that result is
     * reported through reportValidity.
     */
    @Override
    public boolean isValid() {
        long cacheVal;
        if (adInfo != null && adInfo.getCacheDuration() > 0) {
            cacheVal = adInfo.getCacheDuration();
        } else {
            cacheVal = 1200000L;
        }

        long diff = (System.currentTimeMillis() - createTime);
        if (diff >= cacheVal) {
            return false;
        }

        if (gdtInterstitialAd != null) {
            boolean res = gdtInterstitialAd.isValid();
            AdReporter.reportValidity(res, adInfo);
            return res;
        }

        return true;
    }

    /**
     * Returns the listener set by setInteractionListener, or null if none was set.
     */
    @Override
    public InteractionListener getInteractionListener() {
        if (interactionListener != null) {
            return interactionListener;
        }

        return null;
    }

    @SuppressLint("LongLogTag")
    @Override
    public void render() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!rendered) {
                    if ("tt".equalsIgnoreCase(source) && ttExpressAd != null) {
                        bindExpressAd(ttExpressAd);
                        ttExpressAd.render();
                    } else if ("tt".equalsIgnoreCase(source) && ttFullScreenAd != null) {
                        bindFullScreenVideoAd(ttFullScreenAd);
                        ttFullScreenAd.showFullScreenVideoAd(UnionActivityUtils.getInstance().getCurrentActivity(), TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
                        // Cleared right after showing, so getTTFullScreenVideoAd() then returns
                        // null and getType() no longer reports its interaction type.
                        ttFullScreenAd = null;
                    } else if ("ks".equalsIgnoreCase(source) && ksInterstitialAd != null) {
                        bindKsAd(ksInterstitialAd);
                        KsAdManager.showInterstitialAd(ksInterstitialAd, adInfo, UnionActivityUtils.getInstance().getCurrentActivity());
                    } else if ("gdt".equalsIgnoreCase(source) && gdtInterstitialAd != null) {
                        GdtAdManager.showInterstitialAdDelayed(gdtInterstitialAd, adInfo, UnionActivityUtils.getInstance().getCurrentActivity());
                    } else if ("ssp".equalsIgnoreCase(source) && bdExpressAd != null) {
                        BaiduAdHelper.showInterstitialAd(bdExpressAd, adInfo, UnionActivityUtils.getInstance().getCurrentActivity());
                    }
                    rendered = true;
                }
            }
        });
    }

    @Override
    public AdInfo getAdInfo() {
        return this.adInfo;
    }

    @Override
    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    /**
     * Age in whole seconds as a string, truncated by integer division: 59,999 ms gives "59".
     */
    @Override
    public String getCacheTime() {
        return "" + ((System.currentTimeMillis() - createTime) / 1000);
    }
}
