package com.lannevel.union.sdk.fullscreen;

import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.lannevel.adx.sdk.LiquidRewardVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.sigmob.windad.rewardedVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;
import com.valdanor.amiibo.rewardvideo.RewardVideoSession;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;

/**
 * A loaded reward video ad: the network's ad (the getter of its network answers), its ad info and
 * the app's interaction listener. Networks whose ad object comes after the wrapper (GDT, Baidu,
 * vivo, OPPO) set it through their setter.
 */
public class RewardVideoAdWrapper implements UnionRewardVideoAd {
    private final long createTime = System.currentTimeMillis();
    private final String source;
    private AdInfo adInfo;
    private AdInteractionListener adInteractionListener;
    private LiquidRewardVideoAd liquidAd;
    private TTRewardVideoAd ttAd;
    private KsRewardVideoAd ksRewardVideoAd;
    private RewardVideoAD rewardVideoAD;
    private RewardVideoAd bdRewardVideoAd;
    private UnifiedVivoRewardVideoAd vivoAd;
    private com.heytap.msp.mobad.api.ad.RewardVideoAd ad;
    private WindRewardedVideoAd windAd;
    private WindRewardAdRequest windRequest;
    private RewardVideoSession rewardVideoLoader;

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
        return adInfo != null ? adInfo.getCpm() : "";
    }

    @Override
    public AdInteractionListener getAdInteractionListener() {
        return adInteractionListener;
    }

    @Override
    public String getCacheTime() {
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
        return rewardVideoLoader;
    }

    /** The session, which takes the bidding loss. */
    public RewardVideoSession getRankTracker() {
        return rewardVideoLoader;
    }
}
