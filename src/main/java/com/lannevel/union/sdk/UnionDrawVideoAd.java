package com.lannevel.union.sdk;

import android.view.View;

import com.lannevel.union.sdk.fullscreen.AdInfo;

import java.util.List;

/** A loaded draw (vertical feed) video ad of any network. */
public interface UnionDrawVideoAd {
    AdInfo getAdInfo();

    void setAdInfo(AdInfo adInfo);

    /** The network's ad view for the app to place, null for an ad that has none (native data). */
    View getAdView();

    interface UnionDrawVideoAdListener {
        void onError(int code, String message);

        void onLoad(List<UnionDrawVideoAd> ads);
    }
}
