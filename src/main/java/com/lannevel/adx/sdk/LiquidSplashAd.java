package com.lannevel.adx.sdk;

import android.view.View;

/** A splash ad; getView builds the view with its countdown and skip button. */
public interface LiquidSplashAd {
    View getView();

    int getType();

    String getUuid();

    String getExtraInfo();

    void setInteractionListener(InteractionListener listener);

    void setDownloadListener(LiquidAdDownloadListener listener);

    interface InteractionListener {
        void onAdSkip();

        void onAdClick(View view);

        void onAdShow(View view);
    }

    interface SplashAdListener {
        void onError(int code, String message);

        void onLoad(LiquidSplashAd ad);
    }
}
