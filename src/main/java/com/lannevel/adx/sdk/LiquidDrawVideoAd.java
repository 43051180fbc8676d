/*
 * Declares a draw video ad: its data getters, rendering and playback control, and the listeners it
 * reports to. AdxManager.loadDrawVideoAd delivers instances through DrawVideoAdListener.
 */
package com.lannevel.adx.sdk;

import android.view.View;

import java.util.List;

/** A vertical full-screen ("draw") video ad that renders its own view. */
public interface LiquidDrawVideoAd {
    String getId();

    int getType();

    View getView();

    String getActiveText();

    void startVideo();

    String getTitle();

    String getDescription();

    double getDuration();

    String getIconUrl();

    String getVideoUrl();

    String getPayload();

    String getUuid();

    String getExtraInfo();

    void render();

    void setInteractionListener(InteractionListener listener);

    void setDownloadListener(LiquidAdDownloadListener listener);

    void setVideoCallbackListener(VideoCallbackListener listener);

    void setCanInterruptVideoPlay(boolean canInterruptVideoPlay);

    void destroy();

    interface InteractionListener {
        void onAdClicked(View view, int type);

        void onRenderSuccess(View view, float width, float height);
    }

    interface VideoCallbackListener {
        void onVideoAdStartPlay();

        void onVideoAdComplete();

        void onVideoError(int code, int extra);
    }

    interface DrawVideoAdListener {
        /**
         * Called on the main thread with -1 for a failed request or an unreadable answer, -2 when
         * no bid was usable, or else the server's own non-zero code.
         */
        void onError(int code, String message);

        /**
         * Gets one ad per usable bid, in the order the server listed them.
         */
        void onLoad(List<LiquidDrawVideoAd> ads);
    }
}
