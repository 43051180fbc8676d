/*
 * Picks which cached ad to show for an interstitial, reward-video or splash slot identified by
 * codeId, by ranking ads held in the shared AdPreloadManager caches. For interstitial and splash,
 * bidding ads and waterfall ads for the code are merged into one list and ordered with
 * ComparatorSort. The element at index 0 is taken as the winner and index 1 as the runner-up. Each
 * bidding ad then gets a win or loss notice through the adapter matching its source string. After
 * that the bidding list is cleared, and the head of the waterfall list is dropped when a waterfall
 * ad wins. The reward path instead weighs the top cached ad against a live ad or an average cpm
 * and passes price data to BiddingAdFiller; all methods are static and change the shared lists in
 * place, so calls for the same codeId see each other's changes.
 */
package com.lannevel.union.sdk.bidding;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.adapter2.BaiduAdHelper;
import com.lannevel.union.sdk.adapter2.GdtAdManager;
import com.lannevel.union.sdk.adapter2.KsAdManager;
import com.lannevel.union.sdk.adapter2.OppoAdapter;
import com.lannevel.union.sdk.adapter2.PddRewardVideoManager;
import com.lannevel.union.sdk.adapter2.TtUnionAdLoader;
import com.lannevel.union.sdk.adapter2.VivoAdHelper;
import com.lannevel.union.sdk.utils.ComparatorSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 竞价广告选择器
 */
public class BiddingAdSelector {

    /**
     * 选择插屏广告（竞价逻辑）
     */
    public static UnionInteractionAd selectInteractionAd(long codeId) {
        // A new list per call holds its own references, so clearing the shared cache lists further
        // down doesn't empty the list the result is taken from.
        List<UnionInteractionAd> mAllCacheList = new ArrayList<>();
        try {
            mAllCacheList.clear();

            // 添加bidding缓存广告
            if (AdCacheChecker.hasInteractionCache(codeId)){
                // Bidding ads are added before waterfall ads, and Collections.sort is stable, so a
                // bidding ad and a waterfall ad that ComparatorSort rates equal keep that order,
                // with the bidding ad first.
                mAllCacheList.addAll(AdPreloadManager.interactionCache.get(codeId));
                BLogger.e("UAD_BIDDING_LOG","插屏bidding缓存 size:" + AdPreloadManager.interactionCache.get(codeId).size());
            }

            // 添加瀑布流缓存广告
            if (AdCacheChecker.hasInteractionFeedCache(codeId)){
                mAllCacheList.addAll(AdPreloadManager.interactionFeedCache.get(codeId));
                BLogger.e("UAD_BIDDING_LOG","插屏瀑布流缓存 size:" + AdPreloadManager.interactionFeedCache.get(codeId).size());
            }

            //排序
            Collections.sort(mAllCacheList, new ComparatorSort());
            // After sorting, index 0 is used as the winner and index 1 as the runner-up; any
            // exception while gathering or sorting is swallowed by the empty catch below, keeping
            // whatever was added so far.
            BLogger.e("UAD_BIDDING_LOG", "遍历插屏缓存size=" + mAllCacheList.size());
            for(int i=0;i<mAllCacheList.size();i++){
                BLogger.e("UAD_BIDDING_LOG", "遍历插屏缓存 source:" + mAllCacheList.get(i).getAdInfo().getSource() + " unitId:" + mAllCacheList.get(i).getAdInfo().getUnitId()
                        + " cpm:" + mAllCacheList.get(i).getAdInfo().getCpm() + " wf_switch:" + mAllCacheList.get(i).getAdInfo().getWfSwitch());
            }
        }catch (Exception e){

        }

        // Settlement runs only when something was gathered; an exception here is logged and
        // control falls through to the waterfall removal and return after this block.
        try {
            if(mAllCacheList.size() > 0) {
                UnionInteractionAd winner = mAllCacheList.get(0);
                // With a single cached ad the winner doubles as its own runner-up, so a win notice
                // always has a second-price reference.
                UnionInteractionAd runnerUp = winner;
                if (mAllCacheList.size() >= 2) {
                    runnerUp = mAllCacheList.get(1);
                } else {
                    runnerUp = winner;
                }

                // Notices and cache clearing happen only when the bidding list for codeId is
                // non-empty; with waterfall ads alone this block is skipped and the code after the
                // try does the removal.
                if(AdPreloadManager.interactionCache.containsKey(codeId) && (AdPreloadManager.interactionCache.get(codeId) != null) && (AdPreloadManager.interactionCache.get(codeId).size() > 0)) {
                    for (int i = 0; i < AdPreloadManager.interactionCache.get(codeId).size(); i++) {
                        // Only bidding entry 0 may get a win notice, and only when the overall
                        // winner's wfSwitch is "2"; every other entry, and entry 0 when the winner
                        // has another wfSwitch, goes to the loss branch. Sources other than gdt,
                        // tt, ks, ssp, vv and op get no win notice.
                        if (i == 0 && "2".equals(mAllCacheList.get(0).getAdInfo().getWfSwitch())) {
                            //第三方竞价广告胜出，上报竞胜
                            if ("gdt".equals(AdPreloadManager.interactionCache.get(codeId).get(i).getAdInfo().getSource())) {
                                //广点通上报
                                GdtAdManager.sendBiddingWinNotification(codeId, AdPreloadManager.interactionCache.get(codeId).get(i), runnerUp);
                            } else if ("tt".equals(AdPreloadManager.interactionCache.get(codeId).get(i).getAdInfo().getSource())) {
                                //穿山甲上报
                                TtUnionAdLoader.sendWinNotification(codeId, AdPreloadManager.interactionCache.get(codeId).get(i), runnerUp);
                            } else if ("ks".equals(AdPreloadManager.interactionCache.get(codeId).get(i).getAdInfo().getSource())) {//快手
                                //快手上报
                                KsAdManager.sendWinNotification(codeId, AdPreloadManager.interactionCache.get(codeId).get(i), runnerUp);
                            } else if ("ssp".equals(AdPreloadManager.interactionCache.get(codeId).get(i).getAdInfo().getSource())) {//百度
                                //上报竞胜
                                BaiduAdHelper.reportBiddingWin(codeId, AdPreloadManager.interactionCache.get(codeId).get(i), runnerUp);
                            } else if ("vv".equals(AdPreloadManager.interactionCache.get(codeId).get(i).getAdInfo().getSource())) {//VIVO
                                //上报竞胜
                                VivoAdHelper.reportBiddingWin(codeId, AdPreloadManager.interactionCache.get(codeId).get(i), runnerUp);
                            } else if ("op".equals(AdPreloadManager.interactionCache.get(codeId).get(i).getAdInfo().getSource())) {//OPPO
                                //上报竞胜
                                OppoAdapter.sendWinNotification(codeId, AdPreloadManager.interactionCache.get(codeId).get(i), runnerUp);
                            }
                        } else {
                            // Loss notices name the overall winner as the ad that beat this one
                            // and pass reason code 1; this branch also handles "pdd", which has no
                            // win counterpart, and unmatched sources get no notice.
                            if ("gdt".equals(AdPreloadManager.interactionCache.get(codeId).get(i).getAdInfo().getSource())) {
                                //广点通上报
                                GdtAdManager.sendBiddingLossNotification(codeId, mAllCacheList.get(0), AdPreloadManager.interactionCache.get(codeId).get(i), 1);
                            } else if ("tt".equals(AdPreloadManager.interactionCache.get(codeId).get(i).getAdInfo().getSource())) {
                                //穿山甲上报
                                TtUnionAdLoader.sendLossNotification(codeId, mAllCacheList.get(0), AdPreloadManager.interactionCache.get(codeId).get(i), 1);
                            } else if ("ks".equals(AdPreloadManager.interactionCache.get(codeId).get(i).getAdInfo().getSource())) {//快手
                                //快手上报
                                KsAdManager.sendLossNotification(codeId, mAllCacheList.get(0), AdPreloadManager.interactionCache.get(codeId).get(i), 1);
                            } else if ("ssp".equals(AdPreloadManager.interactionCache.get(codeId).get(i).getAdInfo().getSource())) {//百度
                                //上报竞败
                                BaiduAdHelper.reportBiddingLoss(codeId, mAllCacheList.get(0), AdPreloadManager.interactionCache.get(codeId).get(i), 1);
                            } else if ("vv".equals(AdPreloadManager.interactionCache.get(codeId).get(i).getAdInfo().getSource())) {//VIVO
                                //上报竞败
                                VivoAdHelper.reportBiddingLoss(codeId, mAllCacheList.get(0), AdPreloadManager.interactionCache.get(codeId).get(i), 1);
                            } else if ("op".equals(AdPreloadManager.interactionCache.get(codeId).get(i).getAdInfo().getSource())) {//OPPO
                                //上报竞败
                                OppoAdapter.sendLossNotification(codeId, mAllCacheList.get(0), AdPreloadManager.interactionCache.get(codeId).get(i), 1);
                            } else if ("pdd".equals(AdPreloadManager.interactionCache.get(codeId).get(i).getAdInfo().getSource())) {//拼多多
                                //上报竞败
                                PddRewardVideoManager.sendLossNotification(codeId, mAllCacheList.get(0), AdPreloadManager.interactionCache.get(codeId).get(i), 1);
                            }
                        }
                    }

                    BLogger.d("UAD_BIDDING_LOG", "getThridBidding 插屏最高cpm:" + mAllCacheList.get(0).getAdInfo().getCpm() + " Source:" + mAllCacheList.get(0).getAdInfo().getSource());

                    //清理插屏缓存
                    if(AdPreloadManager.interactionCache.containsKey(codeId)){
                        // Every bidding ad for this code is discarded after one selection, whether
                        // it won or lost, so the next call starts with no bidding candidates until
                        // more are cached.
                        AdPreloadManager.interactionCache.get(codeId).clear();
                    }

                    //瀑布流广告胜出时移除已选缓存
                    if("1".equals(mAllCacheList.get(0).getAdInfo().getWfSwitch()) && AdPreloadManager.interactionFeedCache.containsKey(codeId) && AdPreloadManager.interactionFeedCache.get(codeId) != null && AdPreloadManager.interactionFeedCache.get(codeId).size() > 0){
                        // Only a winner whose wfSwitch is "1" removes the first entry of the
                        // waterfall list; other wfSwitch values leave the waterfall list
                        // unchanged.
                        AdPreloadManager.interactionFeedCache.get(codeId).remove(0);
                    }
                    // Returning here skips the fallback removal below, so the waterfall list loses
                    // at most one entry per call.
                    return mAllCacheList.get(0);
                }
            }
        }catch (Exception e){
            // A failure during the notices leaves the bidding list uncleared; the method still
            // continues to the fallback below and returns the winner.
            BLogger.e("UAD_BIDDING_LOG","getThridBiddingInteractionAd error:" + e.getMessage());
        }

        // Fallback for calls that skipped or aborted settlement: a "1" winner still drops the head
        // of the waterfall list, but no notices are sent. Example: bidding list empty, waterfall
        // holding two ads, and the top sorted ad has wfSwitch "1"; the waterfall head is removed
        // and that top ad returned.
        if(mAllCacheList.size() > 0 && "1".equals(mAllCacheList.get(0).getAdInfo().getWfSwitch()) && AdPreloadManager.interactionFeedCache.containsKey(codeId) && AdPreloadManager.interactionFeedCache.get(codeId) != null && AdPreloadManager.interactionFeedCache.get(codeId).size() > 0){
            AdPreloadManager.interactionFeedCache.get(codeId).remove(0);
        }
        
        // null means both caches were empty for codeId or gathering failed before anything was
        // added.
        return mAllCacheList.size() > 0?mAllCacheList.get(0):null;
    }

    /**
     * 选择激励视频广告（竞价逻辑）
     */
    public static UnionRewardVideoAd selectRewardVideoAd(long codeId, UnionRewardVideoAd onlineAd) {
        // Any exception below, such as an unparsable cpm string or an empty reward list read at
        // index 0, is logged and the method returns onlineAd.
        try {
            // With no cached reward ads for codeId the live ad is returned as is and no filler
            // calls are made.
            if (!AdCacheChecker.hasRewardCache(codeId)) {
                // 无缓存，直接返回线上广告
                return onlineAd;
            }

            // 处理待定缓存
            if (AdPreloadManager.pendingRewardCache.containsKey(codeId) && AdPreloadManager.pendingRewardCache.get(codeId) != null && AdPreloadManager.pendingRewardCache.get(codeId).size() > 0) {
                // Pending ads join the main reward list only here, so they compete from this call
                // on.
                BLogger.e("UAD_BIDDING_LOG", "cacheBiddingVideoAdNew.size:" + AdPreloadManager.pendingRewardCache.get(codeId).size());
                // The pending ads are copied because the pending list is cleared a few lines down;
                // storing the pending list itself would leave the stored reward list empty after
                // that clear.
                List<UnionRewardVideoAd> allUnionRewardVideoAd = new ArrayList<>(AdPreloadManager.pendingRewardCache.get(codeId));
                List<UnionRewardVideoAd> mAllUnionRewardVideoAdListOld = AdPreloadManager.rewardCache.get(codeId);
                // An existing list is extended in place; otherwise the copy becomes the stored
                // list for codeId. The stored list is then re-sorted in place so indices 0 and 1
                // reflect the merged ads.
                if (mAllUnionRewardVideoAdListOld != null) {
                    mAllUnionRewardVideoAdListOld.addAll(allUnionRewardVideoAd);
                } else {
                    AdPreloadManager.rewardCache.put(codeId, allUnionRewardVideoAd);
                }

                //排序
                Collections.sort(AdPreloadManager.rewardCache.get(codeId), new ComparatorSort());
                BLogger.e("UAD_BIDDING_LOG", "cacheBiddingVideo.size:" + AdPreloadManager.rewardCache.get(codeId).size());
                // Clearing after the merge keeps each pending ad from being added twice on later
                // calls.
                AdPreloadManager.pendingRewardCache.get(codeId).clear();
            }
            AdCacheChecker.updateRewardCache(codeId);

            // 竞价成功
            boolean auctionSuccess = false;
            // The bidding path is taken only when a live ad exists and the top cached ad's cpm,
            // read from the ad itself, exceeds the cpm in the live ad's AdInfo. Example: cached
            // "5.0" against live "3.0" enters; "3.0" against "3.0" goes to the average-cpm branch
            // further down, as does a null onlineAd.
            if (onlineAd!=null&&AdPreloadManager.rewardCache.get(codeId).get(0)!= null&&Double.parseDouble(AdPreloadManager.rewardCache.get(codeId).get(0).getCpm()) > Double.parseDouble(onlineAd.getAdInfo().getCpm())) {

                // lineCpm is the price the top ad must beat and the bar for the second-place
                // check; it starts as the live ad's AdInfo cpm.
                double lineCpm = Double.parseDouble(onlineAd.getAdInfo().getCpm());

                auctionSuccess = true;

                // When the live ad's own cpm string is "1", success is reset and decided again
                // against the lowest cpm from the Adx manager instead of the AdInfo cpm.
                if ("1".equals(onlineAd.getCpm())) {
                    int auctionCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(codeId);
                    auctionSuccess = false;
                    // The floor counts only above 1. Example: top cached 5.0 with getLowestCpm 4
                    // gives success and lineCpm 4; a floor of 1, 0 or 6 leads to the failure
                    // branch.
                    if (auctionCpm > 1 && Double.parseDouble(AdPreloadManager.rewardCache.get(codeId).get(0).getCpm())> auctionCpm) {
                        BLogger.e("UAD_BIDDING_LOG", "第三方SDK竞价成功，竞胜无底价cpm:" + auctionCpm);

                        auctionSuccess = true;
                        lineCpm = auctionCpm;
                    } else {
                        BLogger.e("UAD_BIDDING_LOG", "第三方SDK竞价失败，竞败无底价cpm:" + auctionCpm);
                    }
                }

                // resultAd is the price reference passed for the winner: the second cached ad if
                // its AdInfo cpm beats lineCpm, otherwise the live ad.
                UnionRewardVideoAd resultAd = onlineAd;
                //第一和第二再去竞争
                if (AdPreloadManager.rewardCache.get(codeId).size() >= 2 && lineCpm < Double.parseDouble(AdPreloadManager.rewardCache.get(codeId).get(1).getAdInfo().getCpm())) {
                    // Example: lineCpm 3.0 and a second cached AdInfo cpm of 4.0 make the second
                    // cached ad the reference; at 2.5 the live ad is used.
                    resultAd = AdPreloadManager.rewardCache.get(codeId).get(1);
                } else {
                    resultAd = onlineAd;
                }

                if (auctionSuccess) {
                    //竞价成功
                    if (AdPreloadManager.rewardCache.get(codeId).get(0).getAdInfo() != null) {
                        // Marks the top ad as a bidding winner for this codeId before the filler
                        // calls.
                        AdPreloadManager.rewardCache.get(codeId).get(0).getAdInfo().setBidding(true);
                        AdPreloadManager.rewardCache.get(codeId).get(0).getAdInfo().setCodeId(codeId);

                        //竞价成功，填充竞价信息
                        for (int i = 0; i < AdPreloadManager.rewardCache.get(codeId).size(); i++) {
                            // Index 0 is filled with the reference ad chosen above; every later
                            // index is filled against the top ad as the ad that beat it.
                            if (i == 0) {
                                BiddingAdFiller.fillRewardVideo(codeId, resultAd);
                            } else {
                                BiddingAdFiller.fillRewardVideoAt(codeId, i, AdPreloadManager.rewardCache.get(codeId).get(0));
                            }
                        }
                    }

                    BLogger.d("UAD_BIDDING_LOG", "第三方SDK竞价CPM=" + AdPreloadManager.rewardCache.get(codeId).get(0).getCpm() + " 非竞价CPM=" + onlineAd.getCpm());
                    BLogger.e("UAD_BIDDING_LOG", "第三方SDK竞价成功，展示第三方竞价广告");

                    // wfSwitch "2" tags the returned ad as a bidding winner, the same value the
                    // interstitial and splash paths check before sending a win notice.
                    AdPreloadManager.rewardCache.get(codeId).get(0).getAdInfo().setWfSwitch("2");
                    return AdPreloadManager.rewardCache.get(codeId).get(0);
                } else {
                    //竞价失败，展示缓存瀑布流
                    BLogger.e("UAD_BIDDING_LOG", "第三方SDK与缓存瀑布流竞价失败,展示缓存瀑布流");

                    //填充竞败信息
                    for (int i = 0; i < AdPreloadManager.rewardCache.get(codeId).size(); i++) {
                        // On a failed floor check every cached ad, including the top one, is
                        // filled against the live ad, and the method falls through to return
                        // onlineAd.
                        BiddingAdFiller.fillRewardVideoAt(codeId, i, onlineAd);
                    }
                }
            } else {
                // 线上平均CPM
                double onlineCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(codeId);
                // Reached when there is no live ad or the cached price did not beat it. The cached
                // ad wins only when there is no live ad, its cpm exceeds the average, and the
                // average is positive. Example: top 5.0 against an average of 4.2 wins; an average
                // of 0 always fails.
                if (onlineAd == null && AdPreloadManager.rewardCache.get(codeId).get(0)!= null && Double.parseDouble(AdPreloadManager.rewardCache.get(codeId).get(0).getCpm()) > onlineCpm && onlineCpm > 0) {
                    BLogger.d("UAD_BIDDING_LOG", "与线上竞价，线上平均cpm=" + onlineCpm);

                    // 竞价成功，填充第三方广告
                    for (int i = 0; i < AdPreloadManager.rewardCache.get(codeId).size(); i++) {
                        if (i == 0) {
                            // No live ad exists on this path, so index 0 is filled with a null
                            // reference ad; later indices use the top ad as the winner.
                            BiddingAdFiller.fillRewardVideo(codeId, onlineAd);
                        } else {
                            BiddingAdFiller.fillRewardVideoAt(codeId, i, AdPreloadManager.rewardCache.get(codeId).get(0));
                        }
                    }

                    BLogger.d("UAD_BIDDING_LOG", "第三方SDK竞价CPM=" + AdPreloadManager.rewardCache.get(codeId).get(0).getCpm() + " 线上平均cpm=" + onlineCpm);

                    AdPreloadManager.rewardCache.get(codeId).get(0).getAdInfo().setWfSwitch("2");
                    return AdPreloadManager.rewardCache.get(codeId).get(0);
                } else {
                    // The log separates a lost match against the average cpm from a lost match
                    // against a live ad.
                    BLogger.d("UAD_BIDDING_LOG", onlineAd == null?"与线上通跑广告竞价失败":"与瀑布流竞价失败");

                    // 竞价失败，填充缓存广告
                    for (int i = 0; i < AdPreloadManager.rewardCache.get(codeId).size(); i++) {
                        // Every cached ad is filled against onlineAd, which is null when there was
                        // no live ad; the method then returns onlineAd, so the result may be null.
                        BiddingAdFiller.fillRewardVideoAt(codeId, i, onlineAd);
                    }
                }
            }
        } catch (Exception e) {
            BLogger.e("UAD_BIDDING_LOG", "getThridBiddingRewardAd error:" + e.getMessage());
        }

        // Reached after any loss or exception; the live ad, possibly null, is the result in all
        // those cases.
        return onlineAd;
    }

    /**
     * 选择开屏广告（竞价逻辑）
     */
    public static UnionSplashAd selectSplashAd(long codeId, boolean isCallbackSplash) {
        // Gathered like the interstitial list: bidding ads first, then waterfall ads, sorted so
        // index 0 is the winner; gathering failures are swallowed.
        List<UnionSplashAd> mAllCacheList = new ArrayList<>();
        try {
            // 添加开屏bidding缓存和瀑布流缓存
            if (AdCacheChecker.hasSplashCache(codeId)){
                mAllCacheList.addAll(AdPreloadManager.splashCache.get(codeId));
            }

            if (AdCacheChecker.hasSplashFeedCache(codeId)){
                mAllCacheList.addAll(AdPreloadManager.splashFeedCache.get(codeId));
            }

            //排序
            Collections.sort(mAllCacheList, new ComparatorSort());
            BLogger.e("UAD_BIDDING_LOG", "遍历开屏缓存size=" + mAllCacheList.size());
            for(int i=0;i<mAllCacheList.size();i++){
                BLogger.e("UAD_BIDDING_LOG", "遍历开屏缓存 source:" + mAllCacheList.get(i).getAdInfo().getSource() + " unitId:" + mAllCacheList.get(i).getAdInfo().getUnitId()
                        + " cpm:" + mAllCacheList.get(i).getAdInfo().getCpm() + " wf_switch:" + mAllCacheList.get(i).getAdInfo().getWfSwitch());
            }
        }catch (Exception e){

        }

        try {
            //竞价回调返回，直接发起竞败
            if(isCallbackSplash){
                // In callback mode every bidding ad gets a loss notice against the top gathered
                // ad, and the method returns null; an empty gathered list throws at get(0), which
                // this inner catch logs.
                try {
                    UnionSplashAd winner = mAllCacheList.get(0);
                    // Kept as the original string, so the value restored after the notices is
                    // textually identical rather than a reformatted double.
                    String winnerCpm = winner.getAdInfo().getCpm();
                    if(mAllCacheList.size() == 1) {
                        // With exactly one cached ad, its cpm is raised by 30% before it is used
                        // as the winning price in the loss notices. For example, "2.0" becomes
                        // "2.6". The cached ad gets its own cpm back after the notices.
                        winner.getAdInfo().setCpm("" + Double.parseDouble(winner.getAdInfo().getCpm()) * 1.3);
                    }

                    // No win notice is sent here, even for a bidding ad at the top; sources are
                    // matched as in the other paths, and a missing bidding list for codeId throws
                    // and is logged.
                    for (int i = 0; i < AdPreloadManager.splashCache.get(codeId).size(); i++) {
                        if ("gdt".equals(AdPreloadManager.splashCache.get(codeId).get(i).getAdInfo().getSource())) {
                            //广点通上报
                            GdtAdManager.sendBiddingLossNotification(codeId, winner, AdPreloadManager.splashCache.get(codeId).get(i), 1);
                        } else if ("tt".equals(AdPreloadManager.splashCache.get(codeId).get(i).getAdInfo().getSource())) {
                            //穿山甲上报
                            TtUnionAdLoader.sendLossNotification(codeId, winner, AdPreloadManager.splashCache.get(codeId).get(i), 1);
                        } else if ("ks".equals(AdPreloadManager.splashCache.get(codeId).get(i).getAdInfo().getSource())) {//快手
                            //快手上报
                            KsAdManager.sendLossNotification(codeId, winner, AdPreloadManager.splashCache.get(codeId).get(i), 1);
                        } else if ("ssp".equals(AdPreloadManager.splashCache.get(codeId).get(i).getAdInfo().getSource())) {//百度
                            //上报竞败
                            BaiduAdHelper.reportBiddingLoss(codeId, winner, AdPreloadManager.splashCache.get(codeId).get(i), 1);
                        } else if ("vv".equals(AdPreloadManager.splashCache.get(codeId).get(i).getAdInfo().getSource())) {//VIVO
                            //上报竞败
                            VivoAdHelper.reportBiddingLoss(codeId, winner, AdPreloadManager.splashCache.get(codeId).get(i), 1);
                        } else if ("op".equals(AdPreloadManager.splashCache.get(codeId).get(i).getAdInfo().getSource())) {//OPPO
                            //上报竞败
                            OppoAdapter.sendLossNotification(codeId, winner, AdPreloadManager.splashCache.get(codeId).get(i), 1);
                        } else if ("pdd".equals(AdPreloadManager.splashCache.get(codeId).get(i).getAdInfo().getSource())) {//拼多多
                            //上报竞败
                            PddRewardVideoManager.sendLossNotification(codeId, winner, AdPreloadManager.splashCache.get(codeId).get(i), 1);
                        }
                    }
                    winner.getAdInfo().setCpm(winnerCpm);

                    BLogger.d("UAD_BIDDING_LOG", "getThridBiddingSplashAd 开屏最高cpm:" + mAllCacheList.get(0).getAdInfo().getCpm() + " Source:" + mAllCacheList.get(0).getAdInfo().getSource()+" isCallbackSplash:"+isCallbackSplash);
                }catch (Exception e){
                    BLogger.e("UAD_BIDDING_LOG","getThridBiddingSplashAd error:" + e.getMessage());
                }
                // Callback mode clears no cache, removes no waterfall entry and returns no ad.
                return null;
            }else{
                try {
                    // In normal mode an empty gathered list skips settlement and ends with null
                    // from the final return.
                    if(mAllCacheList.size() > 0) {
                        UnionSplashAd winner = mAllCacheList.get(0);
                        // A lone ad serves as its own runner-up for the win notice.
                        UnionSplashAd runnerUp = winner;
                        if (mAllCacheList.size() >= 2) {
                            runnerUp = mAllCacheList.get(1);
                        } else {
                            runnerUp = winner;
                        }

                        // A missing bidding list skips the notices, and settlement below still
                        // removes the selected waterfall ad.
                        for (int i = 0; AdPreloadManager.splashCache.get(codeId) != null && i < AdPreloadManager.splashCache.get(codeId).size(); i++) {
                            // Same rule as the interstitial path: a win notice for bidding entry 0
                            // only when the winner's wfSwitch is "2", and a loss notice naming the
                            // winner with reason 1 otherwise. Unlike the interstitial path, the
                            // clearing and removal below run even when the bidding list is empty
                            // or absent.
                            if (i == 0 && "2".equals(mAllCacheList.get(0).getAdInfo().getWfSwitch())) {
                                //第三方竞价广告胜出，上报竞胜
                                if ("gdt".equals(AdPreloadManager.splashCache.get(codeId).get(i).getAdInfo().getSource())) {
                                    //广点通上报
                                    GdtAdManager.sendBiddingWinNotification(codeId, AdPreloadManager.splashCache.get(codeId).get(i), runnerUp);
                                } else if ("tt".equals(AdPreloadManager.splashCache.get(codeId).get(i).getAdInfo().getSource())) {
                                    //穿山甲上报
                                    TtUnionAdLoader.sendWinNotification(codeId, AdPreloadManager.splashCache.get(codeId).get(i), runnerUp);
                                } else if ("ks".equals(AdPreloadManager.splashCache.get(codeId).get(i).getAdInfo().getSource())) {//快手
                                    //快手上报
                                    KsAdManager.sendWinNotification(codeId, AdPreloadManager.splashCache.get(codeId).get(i), runnerUp);
                                } else if ("ssp".equals(AdPreloadManager.splashCache.get(codeId).get(i).getAdInfo().getSource())) {//百度
                                    //上报竞胜
                                    BaiduAdHelper.reportBiddingWin(codeId, AdPreloadManager.splashCache.get(codeId).get(i), runnerUp);
                                } else if ("vv".equals(AdPreloadManager.splashCache.get(codeId).get(i).getAdInfo().getSource())) {//VIVO
                                    //上报竞胜
                                    VivoAdHelper.reportBiddingWin(codeId, AdPreloadManager.splashCache.get(codeId).get(i), runnerUp);
                                } else if ("op".equals(AdPreloadManager.splashCache.get(codeId).get(i).getAdInfo().getSource())) {//OPPO
                                    //上报竞胜
                                    OppoAdapter.sendWinNotification(codeId, AdPreloadManager.splashCache.get(codeId).get(i), runnerUp);
                                }
                            } else {
                                if ("gdt".equals(AdPreloadManager.splashCache.get(codeId).get(i).getAdInfo().getSource())) {
                                    //广点通上报
                                    GdtAdManager.sendBiddingLossNotification(codeId, mAllCacheList.get(0), AdPreloadManager.splashCache.get(codeId).get(i), 1);
                                } else if ("tt".equals(AdPreloadManager.splashCache.get(codeId).get(i).getAdInfo().getSource())) {
                                    //穿山甲上报
                                    TtUnionAdLoader.sendLossNotification(codeId, mAllCacheList.get(0), AdPreloadManager.splashCache.get(codeId).get(i), 1);
                                } else if ("ks".equals(AdPreloadManager.splashCache.get(codeId).get(i).getAdInfo().getSource())) {//快手
                                    //快手上报
                                    KsAdManager.sendLossNotification(codeId, mAllCacheList.get(0), AdPreloadManager.splashCache.get(codeId).get(i), 1);
                                } else if ("ssp".equals(AdPreloadManager.splashCache.get(codeId).get(i).getAdInfo().getSource())) {//百度
                                    //上报竞败
                                    BaiduAdHelper.reportBiddingLoss(codeId, mAllCacheList.get(0), AdPreloadManager.splashCache.get(codeId).get(i), 1);
                                } else if ("vv".equals(AdPreloadManager.splashCache.get(codeId).get(i).getAdInfo().getSource())) {//VIVO
                                    //上报竞败
                                    VivoAdHelper.reportBiddingLoss(codeId, mAllCacheList.get(0), AdPreloadManager.splashCache.get(codeId).get(i), 1);
                                } else if ("op".equals(AdPreloadManager.splashCache.get(codeId).get(i).getAdInfo().getSource())) {//OPPO
                                    //上报竞败
                                    OppoAdapter.sendLossNotification(codeId, mAllCacheList.get(0), AdPreloadManager.splashCache.get(codeId).get(i), 1);
                                } else if ("pdd".equals(AdPreloadManager.splashCache.get(codeId).get(i).getAdInfo().getSource())) {//拼多多
                                    //上报竞败
                                    PddRewardVideoManager.sendLossNotification(codeId, mAllCacheList.get(0), AdPreloadManager.splashCache.get(codeId).get(i), 1);
                                }
                            }
                        }

                        BLogger.d("UAD_BIDDING_LOG", "getThridBiddingSplashAd 开屏最高cpm:" + mAllCacheList.get(0).getAdInfo().getCpm() + " Source:" + mAllCacheList.get(0).getAdInfo().getSource());

                        //清理开屏缓存
                        if (AdPreloadManager.splashCache.containsKey(codeId)) {
                            // All bidding splash ads for the code are dropped after a normal
                            // selection, whether they won or lost.
                            AdPreloadManager.splashCache.get(codeId).clear();
                        }
                        // 如果是瀑布流，移除已选广告
                        if ("1".equals(mAllCacheList.get(0).getAdInfo().getWfSwitch()) && AdPreloadManager.splashFeedCache.containsKey(codeId) && AdPreloadManager.splashFeedCache.get(codeId) != null && AdPreloadManager.splashFeedCache.get(codeId).size() > 0) {
                            // A "1" winner removes the first waterfall entry, so the waterfall
                            // list shrinks by at most one per call.
                            AdPreloadManager.splashFeedCache.get(codeId).remove(0);
                        }
                        // The gathered list holds its own references, so the clearing above
                        // doesn't affect the returned winner.
                        return mAllCacheList.get(0);
                    }
                }catch (Exception e){
                    BLogger.e("UAD_BIDDING_LOG","getThridBiddingSplashAd error:" + e.getMessage());
                }
            }
        }catch (Exception e){
            // Catches anything the inner handlers missed; the method then falls to the final
            // return.
            BLogger.e("UAD_BIDDING_LOG","getThridBiddingSplashAd error:" + e.getMessage());
        }

        // Callback mode always ends with null; normal mode reaches this line only for an empty
        // list, giving null, or after settlement threw, giving the top gathered ad.
        return !isCallbackSplash ? (mAllCacheList.size() > 0 ? mAllCacheList.get(0) : null): null;
    }

}
