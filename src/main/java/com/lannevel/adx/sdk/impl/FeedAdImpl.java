/*
 * Wraps one bid from an ad response as a feed ad, reading its title, description, image URLs,
 * scale type and creative type from the first native asset once AdBidUtils accepts the bid, and
 * falling back to empty strings, -1, 0 or null otherwise. registerInteraction reports the show to
 * the caller and the tracker straight away, then routes clicks on the given view through
 * AdBidUtils.handleClick.
 */
package com.lannevel.adx.sdk.impl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidAdDownloadListener;
import com.lannevel.adx.sdk.LiquidFeedAd;
import com.lannevel.adx.sdk.R;
import com.lannevel.adx.sdk.ad.AdBidUtils;
import com.lannevel.adx.sdk.entity.AdItem;
import com.lannevel.adx.sdk.tracker.LiquidAdTracker;

import java.io.Serializable;

public final class FeedAdImpl implements LiquidFeedAd, Serializable {
    /**
     * Supplied at construction; a null bid or one failing AdBidUtils.isValid means no content.
     */
    private AdItem.Bid bid;
    /**
     * Read inside the click handler, so setting it after registerInteraction still affects later
     * clicks.
     */
    private LiquidAdDownloadListener downloadListener;

    public FeedAdImpl(AdItem.Bid bid) {
        this.bid = bid;
    }

    @Override
    public int getMode() {
        // -1 means no usable creative type, whereas getType uses 0 for the same case.
        if (this.bid == null || !AdBidUtils.isValid(bid)) {
            return -1;
        }

        return bid.getAdmnative().getAssets().get(0).getCreativeType();
    }

    @Override
    public int getType() {
        if (this.bid == null || !AdBidUtils.isValid(bid)) {
            return 0;
        }

        return bid.getAction();
    }

    @Override
    public String getTitle() {
        if (this.bid == null || !AdBidUtils.isValid(bid)) {
            return "";
        }

        String title = bid.getAdmnative().getAssets().get(0).getTitle();

        // In debug mode the ad system is appended, so title "Sale" from system "x" becomes
        // "Sale(x)".
        if (AdTool.getAdTool().isDebug()) {
            title += "(" + bid.getAdSystem() + ")";
        }

        return title;
    }

    @Override
    public String getDescreption() {
        if (this.bid == null || !AdBidUtils.isValid(bid)) {
            return "";
        }

        return bid.getAdmnative().getAssets().get(0).getData();
    }

    @Override
    public String getImageUrl() {
        if (!AdBidUtils.isValid(bid)) {
            return "";
        }

        AdItem.Bid.Admnative.Assets.Img img = bid.getAdmnative().getAssets().get(0).getImg();

        // Falls back to the second image slot when the first is missing or has an empty URL; if
        // both are empty the result is "", never null.
        if (img == null || TextUtils.isEmpty(img.getUrl())) {
            img = bid.getAdmnative().getAssets().get(0).getImg2();
        }

        if (img == null || TextUtils.isEmpty(img.getUrl())) {
            return "";
        }

        return img.getUrl();
    }

    @Override
    public String getimageUrl2() {
        if (!AdBidUtils.isValid(bid)) {
            return "";
        }

        AdItem.Bid.Admnative.Assets.Img img = bid.getAdmnative().getAssets().get(0).getImg3();
        if (img == null || TextUtils.isEmpty(img.getUrl())) {
            return "";
        }

        return img.getUrl();
    }

    @Override
    public String getImageUrl3() {
        if (!AdBidUtils.isValid(bid)) {
            return "";
        }


        AdItem.Bid.Admnative.Assets.Img img = bid.getAdmnative().getAssets().get(0).getImg4();
        if (img == null || TextUtils.isEmpty(img.getUrl())) {
            return "";
        }

        return img.getUrl();

    }

    @Override
    public int getImageScaleType() {
        // Default 2 applies only when the bid fails validation.
        int imageScaleType = 2;
        if (AdBidUtils.isValid(bid)) {
            imageScaleType = bid.getAdmnative().getAssets().get(0).getPicLocOpt();
        }
        return imageScaleType;
    }

    @Override
    public Bitmap getLogo() {
        if (AdTool.getAdTool().getContext() != null) {
            int logoResId;
            // Case-insensitive match on the ad system picks the logo; a null bid gets the second
            // one.
            if (bid != null && "huzhong".equalsIgnoreCase(bid.getAdSystem())) {
                logoResId = R.mipmap.ad_logo_hz;
            } else {
                logoResId = R.mipmap.ad_logo_jg;
            }
            // A new Bitmap is decoded on each call; null comes back only without a Context.
            return BitmapFactory.decodeResource(AdTool.getAdTool().getContext().getResources(), logoResId);
        }
        return null;
    }

    @Override
    public String getPayload() {
        // These three getters check isReady instead of isValid and return null, not "", when it
        // fails.
        if (AdBidUtils.isReady(bid)) {
            return bid.getAdSystem();
        }
        return null;
    }

    @Override
    public String getUuid() {
        if (AdBidUtils.isReady(bid)) {
            return bid.getUuid();
        }
        return null;
    }

    @Override
    public String getExtraInfo() {
        if (AdBidUtils.isReady(bid)) {
            return bid.getExtraInfo();
        }
        return null;
    }

    @Override
    public void registerInteraction(ViewGroup container, final View clickView, final InteractionListener
            interactionListener) {
        if (container == null) {
            throw new IllegalArgumentException("container不能为null");
        }

        if (clickView == null) {
            throw new IllegalArgumentException("clickViews不能为null");
        }

        // onAdShow and the tracker's show and impression all fire at registration time, not when
        // the view is drawn.
        if (interactionListener != null) {
            interactionListener.onAdShow(this);
        }

        if (bid != null) {
            LiquidAdTracker.show(bid);
            LiquidAdTracker.impress(bid);
        }

        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // handleClick runs before the onAdClick callback, which receives this ad rather
                // than the anonymous listener.
                AdBidUtils.handleClick(clickView, bid, 0, downloadListener);
                if (interactionListener != null) {
                    interactionListener.onAdClick(clickView, FeedAdImpl.this);
                }
            }
        });
    }

    @Override
    public void setDownloadListener(LiquidAdDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }


}
