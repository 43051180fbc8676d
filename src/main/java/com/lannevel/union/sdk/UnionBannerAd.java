package com.lannevel.union.sdk;

import com.lannevel.union.sdk.fullscreen.AdInfo;

import java.util.List;

/** A loaded banner ad of any network. */
public interface UnionBannerAd {
    AdInfo getAdInfo();

    void setAdInfo(AdInfo adInfo);

    interface UnionBannerAdListener {
        void onError(int code, String message);

        void onLoad(List<UnionBannerAd> ads);
    }
}
