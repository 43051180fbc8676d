package com.lannevel.union.sdk.fullscreen;

import android.view.View;

import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;

/** A loaded banner ad: GDT's banner view or TT's express ad, its ad info and its slot. */
public class GdtBannerAdImpl implements UnionBannerAd {
    private final Object ad;
    private final UnionAdSlot adSlot;
    private AdInfo adInfo;

    public GdtBannerAdImpl(Object ad, AdInfo adInfo, UnionAdSlot adSlot) {
        this.ad = ad;
        this.adInfo = adInfo;
        this.adSlot = adSlot;
    }

    @Override
    public AdInfo getAdInfo() {
        return adInfo;
    }

    @Override
    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    @Override
    public View getAdView() {
        return NetworkAdView.of(ad, adInfo, null);
    }
}
