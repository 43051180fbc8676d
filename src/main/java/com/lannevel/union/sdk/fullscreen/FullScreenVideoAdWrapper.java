/*
 * Keeps one network's full-screen or interstitial ad behind a single show() call. The constructor
 * fixes source, which picks the one network field show() reads; the other network fields stay
 * null. Ad info comes with the TT and KS constructors and through setAdInfo for the rest. For TT
 * and KS, show() attaches a listener just before showing, and its callbacks go through the private
 * event methods: each reports to AdReporter first, then calls the app's listener if one is set.
 * The listener type is shared with the reward video, but these paths only call its show, click,
 * close, complete and skip callbacks.
 */
package com.lannevel.union.sdk.fullscreen;

import android.app.Activity;

import com.baidu.mobads.sdk.api.FullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adapter2.BaiduAdHelper;
import com.lannevel.union.sdk.adapter2.GdtAdManager;
import com.lannevel.union.sdk.adapter2.SigmobAdapter;
import com.lannevel.union.sdk.adapter2.TtUnionAdLoader;
import com.lannevel.union.sdk.adapter2.VivoAdHelper;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.sigmob.windad.interstitial.WindInterstitialAd;
import com.sigmob.windad.interstitial.WindInterstitialAdRequest;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;

/**
 * A loaded full-screen video ad: the network's ad, its ad info and the app's interaction listener.
 * GDT, Baidu and vivo set their ad after the wrapper is made. show() shows it through its network;
 * the adapters tell its events to the app's listener, and for TT's and KS's ads the wrapper
 * listens itself.
 */
public class FullScreenVideoAdWrapper implements UnionFullScreenVideoAd {
    /**
     * Set once by a constructor ("tt" and "ks" fixed, the rest given by the caller) and matched in
     * show(): a value with no case makes show() do nothing, and a null one makes the String switch
     * throw NullPointerException.
     */
    private final String source;
    private AdInfo adInfo;
    /**
     * May be null or set after show(), because each event reads it only when it fires.
     */
    private UnionRewardVideoAd.AdInteractionListener adInteractionListener;
    private TTFullScreenVideoAd ttAd;
    private KsFullScreenVideoAd ksAd;
    /**
     * Filled by this constructor or later by setInterstitialAd for a wrapper built with null; only
     * the "gdt" case reads it.
     */
    private UnifiedInterstitialAD interstitialAd;
    private FullScreenVideoAd bdFullScreenVideoAd;
    private UnifiedVivoInterstitialAd vivoAd;
    /**
     * Used only by the "smb" case, which passes it together with windRequest to SigmobAdapter.
     */
    private WindInterstitialAd windAd;
    private WindInterstitialAdRequest windRequest;

    public FullScreenVideoAdWrapper(TTFullScreenVideoAd ttAd, AdInfo adInfo) {
        this.source = "tt";
        this.ttAd = ttAd;
        this.adInfo = adInfo;
    }

    public FullScreenVideoAdWrapper(KsFullScreenVideoAd ksAd, AdInfo adInfo) {
        this.source = "ks";
        this.ksAd = ksAd;
        this.adInfo = adInfo;
    }

    /** A GDT ad, or none yet (null) for the network named by source. */
    public FullScreenVideoAdWrapper(UnifiedInterstitialAD interstitialAd, String source) {
        this.source = source;
        // adInfo stays null here until setAdInfo is called, as with the Sigmob constructor below.
        this.interstitialAd = interstitialAd;
    }

    public FullScreenVideoAdWrapper(WindInterstitialAd windAd, WindInterstitialAdRequest windRequest, String source) {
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
    public UnionRewardVideoAd.AdInteractionListener getAdInteractionListener() {
        return adInteractionListener;
    }

    @Override
    public void setAdInteractionListener(UnionRewardVideoAd.AdInteractionListener listener) {
        this.adInteractionListener = listener;
    }

    @Override
    public void show() {
        // Fetched once per show(); the TT, KS, GDT, vivo and Sigmob calls get it, and the Baidu
        // call takes none.
        Activity activity = UnionActivityUtils.getInstance().getCurrentActivity();
        switch (source) {
            case "tt":
                // The listener is set right before showing so that every TT callback passes
                // through the private methods below; a second show() replaces it.
                ttAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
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
                    public void onSkippedVideo() {
                        skipped();
                    }
                });
                // Shows in the current activity with the TT scene constant and a null scene name.
                ttAd.showFullScreenVideoAd(activity, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
                break;
            case "ks":
                ksAd.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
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
                    public void onSkippedAd() {
                        skipped();
                    }
                });
                // Uses a default play config.
                ksAd.showFullScreenVideoAd(activity, new KsVideoPlayConfig());
                break;
            // From here the network's helper shows the ad and sets no listener here, so these
            // networks' events do not pass through the private methods below.
            case "gdt":
                GdtAdManager.showInterstitialAd(interstitialAd, activity);
                break;
            case "ssp":
                // Reads the ad that setBdFullScreenVideoAd stored; the "vv" case likewise reads
                // the one from setVivoAd.
                BaiduAdHelper.showFullScreenVideoAd(bdFullScreenVideoAd);
                break;
            case "vv":
                VivoAdHelper.showInterstitialAd(vivoAd, activity);
                break;
            case "smb":
                SigmobAdapter.showInterstitialAd(windAd, windRequest, activity);
                break;
        }
    }

    // The events of the TT and KS ads: reported, then told to the app.

    private void shown() {
        // Reporting comes before the null check, so the event is reported even when the app set no
        // listener.
        AdReporter.reportShow(adInfo);
        if (adInteractionListener != null) {
            adInteractionListener.onAdShow();
        }
    }

    private void clicked() {
        AdReporter.reportClick(adInfo);
        if (adInteractionListener != null) {
            adInteractionListener.onAdVideoBarClick();
        }
    }

    private void completed() {
        AdReporter.reportVideoComplete(adInfo);
        if (adInteractionListener != null) {
            adInteractionListener.onVideoComplete();
        }
    }

    private void skipped() {
        AdReporter.reportSkip(adInfo);
        if (adInteractionListener != null) {
            adInteractionListener.onSkippedVideo();
        }
    }

    private void closed() {
        AdReporter.reportClose(adInfo);
        if (adInteractionListener != null) {
            adInteractionListener.onAdClose();
        }
    }

    public UnifiedInterstitialAD getInterstitialAd() {
        return interstitialAd;
    }

    /**
     * Lets the loader attach the GDT ad to a wrapper it built earlier with null.
     */
    public void setInterstitialAd(UnifiedInterstitialAD interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    public FullScreenVideoAd getBdFullScreenVideoAd() {
        return bdFullScreenVideoAd;
    }

    public void setBdFullScreenVideoAd(FullScreenVideoAd bdFullScreenVideoAd) {
        this.bdFullScreenVideoAd = bdFullScreenVideoAd;
    }

    public UnifiedVivoInterstitialAd getVivoAd() {
        return vivoAd;
    }

    public void setVivoAd(UnifiedVivoInterstitialAd vivoAd) {
        this.vivoAd = vivoAd;
    }
}
