/*
 * Wraps one splash ad from one of several ad networks so the app can show it the same way
 * whichever network supplied it. The constructor fixes the source tag, and show() branches on that
 * tag to the one network object that is set. For "ssp" and "vv", the matching setter must be
 * called before show(). For TT and KS, the wrapper attaches its own callbacks, which report each
 * event and then pass it to the app's listener. Those callbacks read adInfo and the listener when
 * the event fires, not when show() is called.
 */
package com.lannevel.union.sdk.fullscreen;

import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.SplashAd;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.adapter2.GdtAdManager;
import com.lannevel.union.sdk.adapter2.TtUnionAdLoader;
import com.lannevel.union.sdk.report.AdReporter;
import com.qq.e.ads.splash.SplashAD;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAd;

/**
 * A loaded splash ad: the network's ad (vivo's also with the view it rendered), its ad info and the
 * app's interaction listener. GDT, Baidu and vivo set their ad after the wrapper is made. show()
 * shows it in the app's container through its network; the adapters tell its events to the app's
 * listener, and for TT's and KS's ads the wrapper listens itself.
 */
public class SplashAdWrapper implements UnionSplashAd {
    /**
     * One of "tt", "ks", "gdt", "ssp" or "vv"; show() has no branch for any other value, so it
     * does nothing.
     */
    private final String source;
    /**
     * Left null by the third constructor until setAdInfo; the event helpers and the TT click
     * handler read it each time an event arrives.
     */
    private AdInfo adInfo;
    /**
     * May stay null: every helper checks it before forwarding, so events are still reported
     * without it.
     */
    private InteractionListener interactionListener;
    private CSJSplashAd ttSplashAd;
    private KsSplashScreenAd ksSplashAd;
    private SplashAD splashAD;
    private SplashAd bdSplashAd;
    private UnifiedVivoSplashAd vivoSplashAd;
    /**
     * The vivo ad's rendered view, which is all show() uses for "vv"; vivoSplashAd itself is only
     * handed back by its getter.
     */
    private View vivoSplashAdView;

    public SplashAdWrapper(CSJSplashAd ttSplashAd, AdInfo adInfo) {
        this.source = "tt";
        this.ttSplashAd = ttSplashAd;
        this.adInfo = adInfo;
    }

    public SplashAdWrapper(KsSplashScreenAd ksSplashAd, AdInfo adInfo) {
        this.source = "ks";
        this.ksSplashAd = ksSplashAd;
        this.adInfo = adInfo;
    }

    /** A GDT ad, or none yet (null) for the network named by source. */
    public SplashAdWrapper(SplashAD splashAD, String source) {
        this.source = source;
        this.splashAD = splashAD;
    }

    @Override
    public AdInfo getAdInfo() {
        return adInfo;
    }

    @Override
    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    @Override
    public InteractionListener getInteractionListener() {
        return interactionListener;
    }

    @Override
    public void setInteractionListener(InteractionListener listener) {
        this.interactionListener = listener;
    }

    @Override
    public void show(ViewGroup container) {
        // Each branch uses only the field its source fills, so a wrapper whose setter was skipped
        // fails here for that network.
        switch (source) {
            case "tt":
                // The listener is attached before showSplashView so that no event raised by the
                // showing is missed.
                ttSplashAd.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                    @Override
                    public void onSplashAdShow() {
                        shown();
                    }

                    @Override
                    public void onSplashAdClick() {
                        clicked();
                        // An app ad clicked may be installed: TT reports it once (the package is its key).
                        TtUnionAdLoader.addInstallListener(adInfo.getAdspotId(), adInfo);
                    }

                    @Override
                    public void onSplashAdSkip() {
                        skipped();
                    }

                    @Override
                    public void onSplashAdTimeOver() {
                        timeOver();
                    }
                });
                ttSplashAd.showSplashView(container);
                break;
            case "ks":
                // KS builds the view around the listener it is given; the wrapper adds that view
                // to the container itself.
                container.addView(ksSplashAd.getView(container.getContext(), new KsSplashScreenAd.SplashScreenAdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        clicked();
                    }

                    @Override
                    public void onAdShowStart() {
                        shown();
                    }

                    @Override
                    public void onAdShowEnd() {
                        // The end of KS's display is reported as a time-over, the same as TT's
                        // onSplashAdTimeOver.
                        timeOver();
                    }

                    @Override
                    public void onSkippedAd() {
                        skipped();
                    }
                }));
                break;
            case "gdt":
                // GDT's events reach the app through its adapter, not through the helpers below.
                GdtAdManager.showSplashAd(container, splashAD);
                break;
            case "ssp":
                // bdSplashAd comes from setBdSplashAd, which must have run before show().
                bdSplashAd.show(container);
                break;
            case "vv":
                // The view was rendered when the ad loaded, so adding it to the container is the
                // whole show.
                container.addView(vivoSplashAdView);
                break;
        }
    }

    // The events of the TT and KS ads: reported, then told to the app.

    private void shown() {
        // Reporting comes first, so AdReporter records this ad as the last one shown on its slot
        // even when no listener is set.
        AdReporter.reportShow(adInfo);
        if (interactionListener != null) {
            // No network view is passed to the app for TT or KS, only null.
            interactionListener.onAdShow(null);
        }
    }

    private void clicked() {
        AdReporter.reportClick(adInfo);
        if (interactionListener != null) {
            interactionListener.onAdClick(null);
        }
    }

    private void skipped() {
        AdReporter.reportSkip(adInfo);
        if (interactionListener != null) {
            interactionListener.onAdSkip();
        }
    }

    private void timeOver() {
        AdReporter.reportAdTimeOver(adInfo);
        if (interactionListener != null) {
            interactionListener.onAdTimeOver();
        }
    }

    @Override
    public CSJSplashAd getTTSplashAd() {
        return ttSplashAd;
    }

    @Override
    public KsSplashScreenAd getKsSplashAd() {
        return ksSplashAd;
    }

    @Override
    public SplashAD getSplashAD() {
        return splashAD;
    }

    @Override
    public void setSplashAd(SplashAD splashAD) {
        // Fills the GDT ad on a wrapper made with a null one.
        this.splashAD = splashAD;
    }

    @Override
    public SplashAd getBdSplashAd() {
        return bdSplashAd;
    }

    /**
     * Required before show() for source "ssp".
     */
    public void setBdSplashAd(SplashAd bdSplashAd) {
        this.bdSplashAd = bdSplashAd;
    }

    @Override
    public UnifiedVivoSplashAd getVivoSplashAd() {
        return vivoSplashAd;
    }

    public void setVivoSplashAd(UnifiedVivoSplashAd vivoSplashAd) {
        this.vivoSplashAd = vivoSplashAd;
    }

    /**
     * Required before show() for source "vv".
     */
    public void setVivoSplashAdView(View vivoSplashAdView) {
        this.vivoSplashAdView = vivoSplashAdView;
    }
}
