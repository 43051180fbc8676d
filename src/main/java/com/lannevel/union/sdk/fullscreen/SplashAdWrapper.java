package com.lannevel.union.sdk.fullscreen;

import android.view.View;

import com.baidu.mobads.sdk.api.SplashAd;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.qq.e.ads.splash.SplashAD;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAd;

/**
 * A loaded splash ad: the network's ad (vivo's also with the view it rendered), its ad info and the
 * app's interaction listener. GDT, Baidu and vivo set their ad after the wrapper is made.
 */
public class SplashAdWrapper implements UnionSplashAd {
    private final String source;
    private AdInfo adInfo;
    private InteractionListener interactionListener;
    private CSJSplashAd ttSplashAd;
    private KsSplashScreenAd ksSplashAd;
    private SplashAD splashAD;
    private SplashAd bdSplashAd;
    private UnifiedVivoSplashAd vivoSplashAd;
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
        this.splashAD = splashAD;
    }

    @Override
    public SplashAd getBdSplashAd() {
        return bdSplashAd;
    }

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

    public void setVivoSplashAdView(View vivoSplashAdView) {
        this.vivoSplashAdView = vivoSplashAdView;
    }
}
