package com.lannevel.union.sdk;

import android.view.View;

/** A loaded feed (native or express) ad of any network. */
public interface UnionFeedAd {
    InteractionListener getInteractionListener();

    void setInteractionListener(InteractionListener listener);

    DislikeCallback getDislikeCallback();

    void setDislikeCallback(DislikeCallback callback);

    /** The network's ad view for the app to place, null for an ad that has none (native data). */
    View getAdView();

    interface InteractionListener {
        void onAdClick(View view);

        void onAdShow(View view);
    }

    interface DislikeCallback {
        void onSelected(int position, String value, boolean enforce);
    }

    interface UnionFeedAdListener {
        void onError(int code, String message);

        void onLoad(java.util.List<UnionFeedAd> ads);
    }
}
