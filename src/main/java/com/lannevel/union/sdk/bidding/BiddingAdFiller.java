package com.lannevel.union.sdk.bidding;

import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adapter2.BaiduAdHelper;
import com.lannevel.union.sdk.adapter2.GdtAdManager;
import com.lannevel.union.sdk.adapter2.KsAdManager;
import com.lannevel.union.sdk.adapter2.OppoAdapter;
import com.lannevel.union.sdk.adapter2.PddRewardVideoManager;
import com.lannevel.union.sdk.adapter2.TtUnionAdLoader;
import com.lannevel.union.sdk.adapter2.VivoAdHelper;

/**
 * Sends the bidding notices of a slot's cached reward ads, each to the network its own ad info's
 * source names (the network works out the price with BiddingReportUtil): the win notice of the
 * top ad against the runner-up, the loss notice of another entry against the winner. An ad of a
 * network that takes no notices gets none.
 */
public class BiddingAdFiller {
    public static void fillRewardVideo(long codeId, UnionRewardVideoAd runnerUp) {
        UnionRewardVideoAd winner = AdPreloadManager.rewardCache.get(codeId).get(0);
        String source = winner.getAdInfo().getSource();
        if ("gdt".equals(source)) {
            GdtAdManager.sendBiddingWinNotification(codeId, winner, runnerUp);
        } else if ("tt".equals(source)) {
            TtUnionAdLoader.sendWinNotification(codeId, winner, runnerUp);
        } else if ("ks".equals(source)) {
            KsAdManager.sendWinNotification(codeId, winner, runnerUp);
        } else if ("ssp".equals(source)) {
            BaiduAdHelper.reportBiddingWin(codeId, winner, runnerUp);
        } else if ("vv".equals(source)) {
            VivoAdHelper.reportBiddingWin(codeId, winner, runnerUp);
        } else if ("op".equals(source)) {
            OppoAdapter.sendWinNotification(codeId, winner, runnerUp);
        } else if ("pdd".equals(source)) {
            PddRewardVideoManager.sendWinNotification(codeId, winner, runnerUp);
        }
    }

    public static void fillRewardVideoAt(long codeId, int i, UnionRewardVideoAd winner) {
        UnionRewardVideoAd loser = AdPreloadManager.rewardCache.get(codeId).get(i);
        String source = loser.getAdInfo().getSource();
        if ("gdt".equals(source)) {
            GdtAdManager.sendBiddingLossNotification(codeId, winner, loser, 1);
        } else if ("tt".equals(source)) {
            TtUnionAdLoader.sendLossNotification(codeId, winner, loser, 1);
        } else if ("ks".equals(source)) {
            KsAdManager.sendLossNotification(codeId, winner, loser, 1);
        } else if ("ssp".equals(source)) {
            BaiduAdHelper.reportBiddingLoss(codeId, winner, loser, 1);
        } else if ("vv".equals(source)) {
            VivoAdHelper.reportBiddingLoss(codeId, winner, loser, 1);
        } else if ("op".equals(source)) {
            OppoAdapter.sendLossNotification(codeId, winner, loser, 1);
        } else if ("pdd".equals(source)) {
            PddRewardVideoManager.sendLossNotification(codeId, winner, loser, 1);
        }
    }
}
