package com.lannevel.union.sdk;

import com.lannevel.union.sdk.fullscreen.AdInfo;

import java.util.List;

/** A loaded draw (vertical feed) video ad of any network. */
public interface UnionDrawVideoAd {
    AdInfo getAdInfo();

    void setAdInfo(AdInfo adInfo);

    interface UnionDrawVideoAdListener {
        void onError(int code, String message);

        void onLoad(List<UnionDrawVideoAd> ads);
    }
}
