package com.lannevel.union.sdk;

import android.view.View;

/** A loaded feed (native or express) ad of any network. */
public interface UnionFeedAd {
    InteractionListener getInteractionListener();

    DislikeCallback getDislikeCallback();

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
