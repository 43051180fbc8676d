package com.lannevel.union.sdk;

import android.view.View;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.kwad.sdk.api.KsInterstitialAd;
import com.lannevel.union.sdk.fullscreen.AdInfo;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

import java.util.List;

/** A loaded interstitial ad of any network; render() shows it on the current Activity. */
public interface UnionInteractionAd {
    TTFullScreenVideoAd getTTFullScreenVideoAd();

    KsInterstitialAd getKsInterstitialAd();

    UnifiedInterstitialAD getUnifiedInterstitialAD();

    void setUnifiedInterstitialAD(UnifiedInterstitialAD ad);

    ExpressInterstitialAd getBdExpressInterstitialAd();

    void setBdExpressInterstitialAd(ExpressInterstitialAd ad);

    String getTitle();

    String getCpm();

    String getWfSort();

    /** The network that loaded the ad, from its ad info. */
    String source();

    /** The network whose ad this wraps. */
    String getSource();

    void setInteractionListener(InteractionListener listener);

    InteractionListener getInteractionListener();

    void resume();

    void release();

    int getType();

    boolean isValid();

    void render();

    AdInfo getAdInfo();

    void setAdInfo(AdInfo adInfo);

    /** Seconds since the ad was loaded. */
    String getCacheTime();

    interface InteractionListener {
        void onAdClick(View view);

        void onAdShow(View view);

        void onAdClose();

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    interface UnionInteractionAdListener {
        void onError(int code, String message);

        void onLoad(List<UnionInteractionAd> ads);
    }
}
