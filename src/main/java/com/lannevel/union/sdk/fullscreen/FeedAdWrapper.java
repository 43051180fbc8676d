package com.lannevel.union.sdk.fullscreen;

import android.view.View;

import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;

/**
 * A loaded feed ad: the network's ad (GDT native data or express view, TT feed or express ad, KS
 * feed ad, Baidu native response, or the own ad SDK's feed ad), its ad info and the app's
 * listeners. Express ads also keep whether they were preloaded and their slot.
 */
public class FeedAdWrapper implements UnionFeedAd {
    private final Object ad;
    private final AdInfo adInfo;
    private boolean preload;
    private UnionAdSlot adSlot;
    private InteractionListener interactionListener;
    private DislikeCallback dislikeCallback;

    public FeedAdWrapper(Object ad, AdInfo adInfo) {
        this.ad = ad;
        this.adInfo = adInfo;
    }

    public FeedAdWrapper(Object ad, AdInfo adInfo, boolean preload, UnionAdSlot adSlot) {
        this(ad, adInfo);
        this.preload = preload;
        this.adSlot = adSlot;
    }

    public AdInfo getAdInfo() {
        return adInfo;
    }

    @Override
    public InteractionListener getInteractionListener() {
        return interactionListener;
    }

    @Override
    public void setInteractionListener(InteractionListener listener) {
        this.interactionListener = listener;
    }

    @Override
    public DislikeCallback getDislikeCallback() {
        return dislikeCallback;
    }

    @Override
    public void setDislikeCallback(DislikeCallback callback) {
        this.dislikeCallback = callback;
    }

    @Override
    public View getAdView() {
        return NetworkAdView.of(ad, adInfo, this);
    }
}
