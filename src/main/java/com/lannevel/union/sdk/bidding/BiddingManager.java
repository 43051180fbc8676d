/*
 * Singleton that drives bidding: it fills an ad slot from a bidding config entry and passes the
 * request to AdRequestHelper, and it runs a random-length countdown that calls a callback when it
 * ends. The countdown state (one timer and a count of finished countdowns) is shared by
 * startRandomCountDown, pauseCountDown and resetTimeoutCount, and the count caps how many
 * countdowns can be started. reportLossBidding gathers the preloaded ads held under the configured
 * sid in four AdPreloadManager maps, sorts them with ComparatorSort, reports the first one as the
 * loss, and then clears that queue and the scratch list.
 */
package com.lannevel.union.sdk.bidding;

import android.os.CountDownTimer;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.entity.AdTypeInfo;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.utils.ComparatorSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * bidding 管理类
 */
public class BiddingManager {

    /**
     * Scratch list filled, sorted and cleared within a single reportLossBidding call; it is public
     * and not synchronized.
     */
    public List<UnionRewardVideoAd> biddingAds = new ArrayList<>();

    private static final BiddingManager INSTANCE = new BiddingManager();

    private CountDownTimer countDownTimer;
    /**
     * Number of countdowns that reached onFinish; startRandomCountDown stops once it reaches the
     * configured bmc, and only pauseCountDown or resetTimeoutCount set it back to 0.
     */
    private int timeoutCount;

    private BiddingManager() {

    }

    public static BiddingManager getInstance() {
        return INSTANCE;
    }

    //暂停上报倒数
    public void pauseCountDown() {
        BLogger.e("UAD_BIDDING_NEW_LOG", "展示广告，暂停倒计时");
        if (countDownTimer != null) {
            // Cancelling means onFinish never runs, so the callback is not fired and the count is
            // not raised.
            countDownTimer.cancel();
        }
        timeoutCount = 0;
    }

    //请求bidding广告
    public void requestBiddingAd(UnionAdSlot adSlot, AdSetting.Data.As.Wf.Bso bso, UnionRewardVideoAd.UnionRewardVideoAdListener videoAdListener, UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullVideoAdListener, boolean isPreload) {
        bso.getId();
        //广告位id
        String bid = bso.getSi();

        // Marks the slot as a bidding request and gives it the entry's ad unit and valid time
        // before the request is built.
        adSlot.setWf_switch("2");
        adSlot.setValid_time(bso.getVt());
        adSlot.setUnitId(bid);

        AdTypeInfo adTypeInfo = new AdTypeInfo();
        adTypeInfo.setSt(adSlot.getSlotType());
        adTypeInfo.setUnitId(bid);
        adTypeInfo.setValid_time(bso.getVt());
        adTypeInfo.setSource(bso.getId());

        //是否是全屏广告
        if ("fs".equalsIgnoreCase(bso.getVat()) || "crw".equalsIgnoreCase(bso.getVat())) {
            adSlot.setIs_fs("1");
        } else {
            adSlot.setIs_fs("0");
        }

        if ("fs".equalsIgnoreCase(bso.getVat())) {
            BLogger.e("UAD_LOG", "请求bidding全屏视频 ");
            AdRequestHelper.requestAd(adSlot, adTypeInfo, fullVideoAdListener, null, isPreload);
        } else {
            BLogger.e("UAD_LOG", "请求bidding激励视频 ");
            AdRequestHelper.requestAd(adSlot, adTypeInfo, videoAdListener, null, isPreload);
        }

    }

    //暂停上报倒数 开启随机时间到开启一个新的倒数
    public void startRandomCountDown(TimeoutCallback callback) {
        // Cancels a running countdown first, so at most one timer from this manager is live.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        AdSetting.Data.As.Brc brc = AdTool.getAdTool().getAdxManager().getBiddingRequestControl();
        if (brc == null) return;
        int bbt = brc.getBbt();
        int bst = brc.getBst();
        int brt = brc.getBrt();
        int bmc = brc.getBmc();
        // With bmc 3, three finished countdowns mean no further countdown starts until the count
        // is reset.
        if (timeoutCount >= bmc) return;
        // Seconds are drawn from bst to bbt-1, minus brt; with bbt 30, bst 10 and brt 5,
        // nextInt(20) gives 0..19, so 5..24 seconds. nextInt throws if bbt is not greater than
        // bst.
        int countdownTime = new Random().nextInt(bbt - bst) + bst - brt;
        BLogger.e("UAD_BIDDING_NEW_LOG", "随机倒计时 时间:" + countdownTime);

        countDownTimer = new CountDownTimer(countdownTime * 1000, 1000L) {

            @Override
            public void onTick(long millisUntilFinished) {
                BLogger.e("UAD_BIDDING_NEW_LOG", "开启倒计时 CountDownTimer onTick:" + millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // The count is raised before the callback runs, so a callback that starts a new
                // countdown already sees the updated count.
                timeoutCount++;
                if (callback != null) {
                    callback.onTimeout();
                }
            }
        };
        countDownTimer.start();
    }

    /**
     * 重置超时次数
     */
    public void resetTimeoutCount() {
        timeoutCount = 0;
    }

    //竞败上报
    public void reportLossBidding() {
        try {
            AdSetting.Data.As.Brc brc = AdTool.getAdTool().getAdxManager().getBiddingRequestControl();
            if (brc == null) return;
            // The sid from the request-control config is the key into all four preload maps and
            // the queue that gets cleared.
            long sid = brc.getSid();

            BLogger.d("UAD_BIDDING_NEW_LOG", "开始竞败上报 sid=" + sid);

            // Each tier is added only when its map exists and holds a non-empty list for this sid;
            // the four tiers are appended in order.
            if (AdPreloadManager.firstAds != null && AdPreloadManager.firstAds.containsKey(sid) && AdPreloadManager.firstAds.get(sid) != null && AdPreloadManager.firstAds.get(sid).size() > 0) {
                biddingAds.addAll(AdPreloadManager.firstAds.get(sid));
            }

            if (AdPreloadManager.secondAds != null && AdPreloadManager.secondAds.containsKey(sid) && AdPreloadManager.secondAds.get(sid) != null && AdPreloadManager.secondAds.get(sid).size() > 0) {
                biddingAds.addAll(AdPreloadManager.secondAds.get(sid));
            }
            if (AdPreloadManager.thirdAds != null && AdPreloadManager.thirdAds.containsKey(sid) && AdPreloadManager.thirdAds.get(sid) != null && AdPreloadManager.thirdAds.get(sid).size() > 0) {
                biddingAds.addAll(AdPreloadManager.thirdAds.get(sid));
            }
            if (AdPreloadManager.fourthAds != null && AdPreloadManager.fourthAds.containsKey(sid) && AdPreloadManager.fourthAds.get(sid) != null && AdPreloadManager.fourthAds.get(sid).size() > 0) {
                biddingAds.addAll(AdPreloadManager.fourthAds.get(sid));
            }

            //按照cpm排序
            Collections.sort(biddingAds, new ComparatorSort());

            for (int i = 0; i < biddingAds.size(); i++) {
                BLogger.d("UAD_BIDDING_NEW_LOG", "遍历新bidding队列比价 source=" + biddingAds.get(i).getAdInfo().getSource() + " cpm=" + biddingAds.get(i).getAdInfo().getCpm() + " unitId=" + biddingAds.get(i).getAdInfo().getUnitId());
            }

            // The first ad after sorting is reported. If no tier had ads, get(0) throws, the catch
            // swallows it, and nothing is reported or cleared.
            AdReporter.reportLossAd(sid, biddingAds.get(0));
            AdQueueCleaner.clearQueue(sid);
            biddingAds.clear();
        } catch (Exception ignored) {

        }

    }

    public interface TimeoutCallback {
        void onTimeout();
    }

}
