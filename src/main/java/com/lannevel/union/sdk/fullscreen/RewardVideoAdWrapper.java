/*
 * Keeps one network's reward video ad behind a single show() call and routes every event through
 * one relay, events. The constructor fixes source, which picks the network field show() reads;
 * loaders fill later ads and adInfo through setters. For the ad server, TT and KS, show() attaches
 * a listener whose callbacks go to the private methods, which report to AdReporter and then call
 * events. Other networks' adapters get events from getAdInteractionListener(). events sends shows
 * and clicks to UroiStats and forwards everything to the app's listener when one is set.
 * createTime lets a show record how long the ad waited since the wrapper was built.
 */
package com.lannevel.union.sdk.fullscreen;

import android.app.Activity;

import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.lannevel.adx.sdk.LiquidRewardVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adapter2.BaiduAdHelper;
import com.lannevel.union.sdk.adapter2.GdtAdManager;
import com.lannevel.union.sdk.adapter2.OppoAdapter;
import com.lannevel.union.sdk.adapter2.SigmobAdapter;
import com.lannevel.union.sdk.adapter2.TtUnionAdLoader;
import com.lannevel.union.sdk.adapter2.UroiStats;
import com.lannevel.union.sdk.adapter2.VivoAdHelper;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.sigmob.windad.rewardedVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;
import com.valdanor.amiibo.rewardvideo.RewardVideoSession;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;

/**
 * A loaded reward video ad: the network's ad (the getter of its network answers), its ad info and
 * the app's interaction listener. Networks whose ad object comes after the wrapper (GDT, Baidu,
 * vivo, OPPO) set it through their setter. show() shows it through its network: the adapters tell
 * its events to getAdInteractionListener(), and for the own ad server's, TT's and KS's ads the
 * wrapper listens itself; either way the app's listener hears them, and a show and a click also go
 * to the U-ROI statistics.
 */
public class RewardVideoAdWrapper implements UnionRewardVideoAd {
    /**
     * Wall-clock milliseconds when the wrapper was built; getCacheTime measures from here.
     */
    private final long createTime = System.currentTimeMillis();
    /**
     * Matched in show(): a value with no case shows nothing, and a null one makes the String
     * switch throw NullPointerException.
     */
    private final String source;
    private AdInfo adInfo;
    /**
     * Never handed back by getAdInteractionListener, which returns events; only events calls it.
     */
    private AdInteractionListener adInteractionListener;
    private LiquidRewardVideoAd liquidAd;
    private TTRewardVideoAd ttAd;
    private KsRewardVideoAd ksRewardVideoAd;
    private RewardVideoAD rewardVideoAD;
    private RewardVideoAd bdRewardVideoAd;
    private UnifiedVivoRewardVideoAd vivoAd;
    /**
     * Set by setAd and read only by the "op" case.
     */
    private com.heytap.msp.mobad.api.ad.RewardVideoAd ad;
    private WindRewardedVideoAd windAd;
    private WindRewardAdRequest windRequest;
    /**
     * Read by the "pdd" case in show() and returned by both getPriceHolder and getRankTracker;
     * null until setRewardVideoLoader runs.
     */
    private RewardVideoSession rewardVideoLoader;
    /**
     * Relay handed out by getAdInteractionListener. Each callback checks the app's listener for
     * null, so events fired before setAdInteractionListener reach nobody. Only show and click also
     * go to UroiStats, flagged true and false.
     */
    private final AdInteractionListener events = new AdInteractionListener() {
        @Override
        public void onAdShow() {
            // Runs whether or not the app set a listener, so the statistics still get every show.
            UroiStats.reportAdEvent(adInfo, true);
            if (adInteractionListener != null) {
                adInteractionListener.onAdShow();
            }
        }

        @Override
        public void onAdVideoBarClick() {
            UroiStats.reportAdEvent(adInfo, false);
            if (adInteractionListener != null) {
                adInteractionListener.onAdVideoBarClick();
            }
        }

        @Override
        public void onAdClose() {
            if (adInteractionListener != null) {
                adInteractionListener.onAdClose();
            }
        }

        @Override
        public void onVideoComplete() {
            if (adInteractionListener != null) {
                adInteractionListener.onVideoComplete();
            }
        }

        @Override
        public void onVideoError() {
            if (adInteractionListener != null) {
                adInteractionListener.onVideoError();
            }
        }

        @Override
        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
            if (adInteractionListener != null) {
                adInteractionListener.onRewardVerify(rewardVerify, rewardAmount, rewardName);
            }
        }

        @Override
        public void onSkippedVideo() {
            if (adInteractionListener != null) {
                adInteractionListener.onSkippedVideo();
            }
        }
    };

    public RewardVideoAdWrapper(LiquidRewardVideoAd liquidAd, AdInfo adInfo) {
        this.source = "adx";
        this.liquidAd = liquidAd;
        this.adInfo = adInfo;
    }

    public RewardVideoAdWrapper(TTRewardVideoAd ttAd, AdInfo adInfo) {
        this.source = "tt";
        this.ttAd = ttAd;
        this.adInfo = adInfo;
    }

    public RewardVideoAdWrapper(KsRewardVideoAd ksRewardVideoAd, AdInfo adInfo) {
        this.source = "ks";
        this.ksRewardVideoAd = ksRewardVideoAd;
        this.adInfo = adInfo;
    }

    /** A GDT ad, or none yet (null) for the network named by source. */
    public RewardVideoAdWrapper(RewardVideoAD rewardVideoAD, String source) {
        // adInfo stays null until setAdInfo, so getCpm returns "" until then.
        this.source = source;
        this.rewardVideoAD = rewardVideoAD;
    }

    public RewardVideoAdWrapper(WindRewardedVideoAd windAd, WindRewardAdRequest windRequest, String source) {
        this.source = source;
        this.windAd = windAd;
        this.windRequest = windRequest;
    }

    @Override
    public AdInfo getAdInfo() {
        return adInfo;
    }

    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    @Override
    public String getCpm() {
        // The empty string stands in for a CPM while no ad info is set.
        return adInfo != null ? adInfo.getCpm() : "";
    }

    @Override
    public AdInteractionListener getAdInteractionListener() {
        // Adapters that call this get the relay, so their events pick up the UroiStats reporting
        // and the null check without knowing the app's listener.
        return events;
    }

    @Override
    public void setAdInteractionListener(AdInteractionListener listener) {
        this.adInteractionListener = listener;
    }

    @Override
    public void show() {
        // Fetched once per show(); the GDT, Baidu, OPPO and session calls below do not take it.
        Activity activity = UnionActivityUtils.getInstance().getCurrentActivity();
        switch (source) {
            case "adx":
                // Set right before showing so every callback runs through the private methods; a
                // second show() replaces the listener.
                liquidAd.setInteractionListener(new LiquidRewardVideoAd.InteractionListener() {
                    @Override
                    public void onAdShow() {
                        shown();
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        clicked();
                    }

                    @Override
                    public void onVideoComplete() {
                        completed();
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify) {
                        // This callback carries only the verify flag, so the amount is 0 and the
                        // name empty.
                        rewarded(rewardVerify, 0, "");
                    }

                    @Override
                    public void onAdClose() {
                        closed();
                    }
                });
                liquidAd.showRewardVideoAd(activity, false);
                break;
            case "tt":
                ttAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        shown();
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        clicked();
                        // An app ad clicked may be installed: TT reports it once (the package is its key).
                        TtUnionAdLoader.addInstallListener(adInfo.getAdspotId(), adInfo);
                    }

                    @Override
                    public void onAdClose() {
                        closed();
                    }

                    @Override
                    public void onVideoComplete() {
                        completed();
                    }

                    @Override
                    public void onRewardVerify(boolean verified, int amount, String name) {
                        rewarded(verified, amount, name);
                    }

                    @Override
                    public void onSkippedVideo() {
                        skipped();
                    }
                });
                ttAd.showRewardVideoAd(activity);
                break;
            case "ks":
                ksRewardVideoAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        clicked();
                    }

                    @Override
                    public void onAdShow() {
                        shown();
                    }

                    @Override
                    public void onAdClosed() {
                        closed();
                    }

                    @Override
                    public void onVideoPlayEnd() {
                        completed();
                    }

                    @Override
                    public void onRewardVerify() {
                        // KS's callback has no arguments and fires only on a verified reward, so
                        // it is passed as true with amount 0 and an empty name.
                        rewarded(true, 0, "");
                    }

                    @Override
                    public void onSkippedAd() {
                        skipped();
                    }
                });
                ksRewardVideoAd.showRewardVideoAd(activity, new KsVideoPlayConfig());
                break;
            // From here the network's helper or session shows the ad and no listener is set, so
            // events reach the app only through what those adapters call on
            // getAdInteractionListener().
            case "gdt":
                GdtAdManager.showRewardVideoAd(rewardVideoAD);
                break;
            case "ssp":
                BaiduAdHelper.showRewardVideoAd(bdRewardVideoAd);
                break;
            case "vv":
                VivoAdHelper.showRewardVideoAd(vivoAd, activity);
                break;
            case "op":
                OppoAdapter.showRewardVideoAd(ad);
                break;
            case "smb":
                SigmobAdapter.showRewardVideoAd(windAd, windRequest, activity);
                break;
            case "pdd":
                // Needs setRewardVideoLoader first; with no session set, this call throws
                // NullPointerException.
                rewardVideoLoader.show();
                break;
        }
    }

    // The events of the ads the wrapper listens to itself: reported, then told to the app.

    private void shown() {
        // The age is stored on adInfo before reportShow, so the show report goes out with it; with
        // no adInfo, no age is stored and reportShow gets null.
        if (adInfo != null) {
            adInfo.setCacheTime(getCacheTime());
        }
        AdReporter.reportShow(adInfo);
        // Through events, this show also reaches UroiStats and then the app's listener.
        events.onAdShow();
    }

    private void clicked() {
        AdReporter.reportClick(adInfo);
        events.onAdVideoBarClick();
    }

    private void completed() {
        AdReporter.reportVideoComplete(adInfo);
        events.onVideoComplete();
    }

    /**
     * Both the TT reward callback and the simpler KS and ad-server ones end here, so every reward
     * is reported once before the app hears it.
     */
    private void rewarded(boolean verified, int amount, String name) {
        AdReporter.reportReward(adInfo);
        events.onRewardVerify(verified, amount, name);
    }

    private void skipped() {
        AdReporter.reportSkip(adInfo);
        events.onSkippedVideo();
    }

    private void closed() {
        AdReporter.reportClose(adInfo);
        events.onAdClose();
    }

    @Override
    public String getCacheTime() {
        // Whole seconds since construction, truncated by long division: created at 1,000,000 ms
        // and asked at 1,065,500 ms gives 65500 / 1000 = 65, returned as "65".
        return "" + ((System.currentTimeMillis() - createTime) / 1000);
    }

    public TTRewardVideoAd getTtAd() {
        return ttAd;
    }

    public KsRewardVideoAd getKsRewardVideoAd() {
        return ksRewardVideoAd;
    }

    public RewardVideoAD getRewardVideoAD() {
        return rewardVideoAD;
    }

    public void setRewardVideoAD(RewardVideoAD rewardVideoAD) {
        this.rewardVideoAD = rewardVideoAD;
    }

    public RewardVideoAd getBdRewardVideoAd() {
        return bdRewardVideoAd;
    }

    public void setBdRewardVideoAd(RewardVideoAd bdRewardVideoAd) {
        this.bdRewardVideoAd = bdRewardVideoAd;
    }

    public UnifiedVivoRewardVideoAd getVivoAd() {
        return vivoAd;
    }

    public void setVivoAd(UnifiedVivoRewardVideoAd vivoAd) {
        this.vivoAd = vivoAd;
    }

    public com.heytap.msp.mobad.api.ad.RewardVideoAd getAd() {
        return ad;
    }

    public void setAd(com.heytap.msp.mobad.api.ad.RewardVideoAd ad) {
        this.ad = ad;
    }

    /** The reward SDK's (pdd) session of this ad. */
    public void setRewardVideoLoader(RewardVideoSession rewardVideoLoader) {
        this.rewardVideoLoader = rewardVideoLoader;
    }

    /** The session, which takes the bidding win price. */
    public RewardVideoSession getPriceHolder() {
        // Returns the same object as getRankTracker; both are null until setRewardVideoLoader is
        // called.
        return rewardVideoLoader;
    }

    /** The session, which takes the bidding loss. */
    public RewardVideoSession getRankTracker() {
        return rewardVideoLoader;
    }
}
