/*
 * Holds one rewarded-video bid plus a backup list and listeners, exposing cost, type, identifiers
 * and how long the object has existed. showRewardVideoAd hands the bid's orientation and uuid to
 * RewardVideoLauncher together with the mute flag; the stored listeners are only kept and returned
 * through getters here.
 */
package com.lannevel.adx.sdk.impl;

import android.app.Activity;

import com.lannevel.adx.sdk.LiquidAdDownloadListener;
import com.lannevel.adx.sdk.LiquidRewardVideoAd;
import com.lannevel.adx.sdk.ad.AdBidUtils;
import com.lannevel.adx.sdk.ad.RewardVideoLauncher;
import com.lannevel.adx.sdk.entity.AdItem;

import java.io.Serializable;
import java.util.List;

public final class RewardVideoAdImpl implements LiquidRewardVideoAd, Serializable {
    /**
     * Public and not set by the constructor, so each getter guards against a null bid.
     */
    public AdItem.Bid bid;
    public List<String> backupList;
    private RewardVideoAdImpl.InteractionListener interactionListener;
    private LiquidAdDownloadListener downloadListener;

    /**
     * 记录创建时间
     */
    private long createTime = 0;

    public RewardVideoAdImpl() {
        this.createTime = System.currentTimeMillis();
    }

    @Override
    public String source() {
        return "adx";
    }

    @Override
    public String getCacheTime() {
        long cache;
        // Whole seconds since construction, truncated: 2500 ms elapsed gives "2".
        cache = (System.currentTimeMillis() - createTime) / 1000L;
        return cache + "";
    }

    @Override
    public boolean isApp() {
        // A null bid counts as an app ad, as does action 5.
        return bid == null || bid.getAction() == 5;
    }

    @Override
    public String getCpm() {
        if (bid != null) {
            return bid.getCpm();
        }
        // "0" is the CPM reported when no bid is attached.
        return "0";
    }

    @Override
    public String getId() {
        if (bid != null && AdBidUtils.isValid(bid)) {
            return String.valueOf(bid.getAdmnative().getAdId());
        }

        return "";
    }

    @Override
    public int getType() {
        if (this.bid == null || !AdBidUtils.isValid(bid)) {
            return 0;
        }

        return bid.getAction();
    }

    @Override
    public String getPayload() {
        if (AdBidUtils.isReady(bid)) {
            return bid.getAdSystem();
        }
        return null;
    }

    @Override
    public List<String> getAdxBackupList() {
        return backupList;
    }

    @Override
    public String getUuid() {
        // Unlike getPayload, either isReady or isValid is enough here.
        if (AdBidUtils.isReady(bid) || AdBidUtils.isValid(bid)) {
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
    public void showRewardVideoAd(Activity activity, boolean muteState) {
        int ori;
        if (bid == null) {
            // Orientation defaults to 1 with no bid; getUuid may then yield null, which is passed
            // to the launcher as is.
            ori = 1;
        } else {
            ori = bid.getOrientation();
        }

        RewardVideoLauncher.launch(activity, ori, getUuid(), muteState);
    }

    @Override
    public void setInteractionListener(InteractionListener listener) {
        this.interactionListener = listener;
    }

    @Override
    public InteractionListener getInteractionListener() {
        return interactionListener;
    }

    @Override
    public void setDownloadListener(LiquidAdDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    @Override
    public LiquidAdDownloadListener getDownloadListener() {
        return downloadListener;
    }
}
