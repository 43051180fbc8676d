package com.lannevel.union.sdk.bidding;

import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.union.sdk.UnionRewardVideoAd;

/**
 * Puts the price and source of a bidding notice on a cached reward ad's ad info: the win notice
 * of the slot's top ad against the runner-up, the loss notice of another entry against the winner.
 */
public class BiddingAdFiller {
    public static void fillRewardVideo(long codeId, UnionRewardVideoAd runnerUp) {
        UnionRewardVideoAd winner = AdPreloadManager.rewardCache.get(codeId).get(0);
        fill(winner, BiddingReportUtil.getWinReportData(winner.getAdInfo().getSource(), winner, runnerUp));
    }

    public static void fillRewardVideoAt(long codeId, int i, UnionRewardVideoAd winner) {
        UnionRewardVideoAd loser = AdPreloadManager.rewardCache.get(codeId).get(i);
        fill(loser, BiddingReportUtil.getLossReportData(loser.getAdInfo().getSource(), winner, loser));
    }

    private static void fill(UnionRewardVideoAd ad, BiddingReportData data) {
        if (data.getSource() != null) {
            ad.getAdInfo().setReportPrice(String.valueOf(data.getReportCpm()));
            ad.getAdInfo().setBiddingSource(data.getSource());
        }
    }
}
