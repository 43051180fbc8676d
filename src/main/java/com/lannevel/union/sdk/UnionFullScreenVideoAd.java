package com.lannevel.union.sdk;

import com.lannevel.union.sdk.fullscreen.AdInfo;

/** A loaded full-screen video ad of any network. */
public interface UnionFullScreenVideoAd {
    AdInfo getAdInfo();

    /** The app's listener for the ad's show, click and close; null when none is set. */
    UnionRewardVideoAd.AdInteractionListener getAdInteractionListener();

    void setAdInteractionListener(UnionRewardVideoAd.AdInteractionListener listener);

    /** Shows the ad on the current Activity. */
    void show();

    interface UnionFullScreenVideoAdListener {
        void onError(int code, String message);

        void onLoad(UnionFullScreenVideoAd ad);
    }
}
