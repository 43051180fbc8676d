/*
 * Declares what a feed ad exposes and the two listeners around it. AdxManager.loadFeedAd answers
 * through FeedAdListener on the main thread.
 */
package com.lannevel.adx.sdk;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/** A native (feed) ad: the app lays out its texts and images and registers the views. */
public interface LiquidFeedAd {
    int getMode();

    int getType();

    String getTitle();

    String getDescreption();

    String getImageUrl();

    String getimageUrl2();

    String getImageUrl3();

    int getImageScaleType();

    Bitmap getLogo();

    String getPayload();

    String getUuid();

    String getExtraInfo();

    void registerInteraction(ViewGroup container, View clickView, InteractionListener listener);

    void setDownloadListener(LiquidAdDownloadListener listener);

    interface InteractionListener {
        void onAdShow(LiquidFeedAd ad);

        void onAdClick(View view, LiquidFeedAd ad);
    }

    interface FeedAdListener {
        void onError(int code, String message);

        /**
         * Gets one ad per usable bid. A bid with a uuid but no creative assets still counts, so
         * some ads may carry only a payload.
         */
        void onLoad(List<LiquidFeedAd> ads);
    }
}
