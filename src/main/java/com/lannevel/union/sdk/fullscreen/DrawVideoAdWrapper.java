package com.lannevel.union.sdk.fullscreen;

import android.view.View;

import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;

/**
 * A loaded draw video ad: the network's ad (TT draw feed or express ad, GDT native data, KS draw
 * ad, or the own ad SDK's draw ad), its ad info, the scene it plays in and its slot.
 */
public class DrawVideoAdWrapper implements UnionDrawVideoAd {
    private final Object ad;
    private final UnionAdSlot adSlot;
    private AdInfo adInfo;
    private int scene;

    public DrawVideoAdWrapper(Object ad, AdInfo adInfo, UnionAdSlot adSlot) {
        this.ad = ad;
        this.adInfo = adInfo;
        this.adSlot = adSlot;
    }

    public DrawVideoAdWrapper(Object ad, AdInfo adInfo, int scene, UnionAdSlot adSlot) {
        this(ad, adInfo, adSlot);
        this.scene = scene;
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
