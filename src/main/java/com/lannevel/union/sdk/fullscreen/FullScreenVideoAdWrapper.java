package com.lannevel.union.sdk.fullscreen;

import com.baidu.mobads.sdk.api.FullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.sigmob.windad.interstitial.WindInterstitialAd;
import com.sigmob.windad.interstitial.WindInterstitialAdRequest;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;

/**
 * A loaded full-screen video ad: the network's ad, its ad info and the app's interaction listener.
 * GDT, Baidu and vivo set their ad after the wrapper is made.
 */
public class FullScreenVideoAdWrapper implements UnionFullScreenVideoAd {
    private final String source;
    private AdInfo adInfo;
    private UnionRewardVideoAd.AdInteractionListener adInteractionListener;
    private TTFullScreenVideoAd ttAd;
    private KsFullScreenVideoAd ksAd;
    private UnifiedInterstitialAD interstitialAd;
    private FullScreenVideoAd bdFullScreenVideoAd;
    private UnifiedVivoInterstitialAd vivoAd;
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

    public UnifiedInterstitialAD getInterstitialAd() {
        return interstitialAd;
    }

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
