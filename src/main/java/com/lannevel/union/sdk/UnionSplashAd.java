package com.lannevel.union.sdk;

import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.SplashAd;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.lannevel.union.sdk.fullscreen.AdInfo;
import com.qq.e.ads.splash.SplashAD;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAd;

/** A loaded splash ad of any network; the getter of its own network's ad answers, the others null. */
public interface UnionSplashAd {
    AdInfo getAdInfo();

    void setAdInfo(AdInfo adInfo);

    InteractionListener getInteractionListener();

    void setInteractionListener(InteractionListener listener);

    /** Shows the ad in the container (a view of the current Activity). */
    void show(ViewGroup container);

    SplashAD getSplashAD();

    void setSplashAd(SplashAD splashAD);

    CSJSplashAd getTTSplashAd();

    KsSplashScreenAd getKsSplashAd();

    SplashAd getBdSplashAd();

    UnifiedVivoSplashAd getVivoSplashAd();

    interface InteractionListener {
        void onAdShow(View view);

        void onAdClick(View view);

        void onAdSkip();

        void onAdTimeOver();
    }

    interface UnionSplashAdListener {
        void onError(int code, String message);

        void onLoad(UnionSplashAd ad);

        /** Whether the app can show the ad zoomed out (GDT), and the ad asks to zoom out. */
        boolean isSupportZoomOut();

        void onZoomOut();
    }
}
