/*
 * Checks bidding in the ad caches: rounds set up with UnionRoutes.bidding load each bidding source
 * into AdPreloadManager's caches, and AdUnionTool's choose methods pick the best unexpired ad at
 * show time from bidding, waterfall and just-loaded ads. Each test configures slots and sets the
 * price networks return through StandInAds.ecpm, then calls start. It then polls with await until
 * the caches or the report list reach the expected state. Win and loss notices are checked in the
 * reports UnionRoutes collects, or for vv in the StandInAds log.
 */
package com.lannevel.union.sdk;

import static com.lannevel.union.sdk.MediationTest.await;
import static com.lannevel.union.sdk.MediationTest.loadReward;
import static com.lannevel.union.sdk.MediationTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lannevel.union.sdk.adapter2.GdtAdManager;
import com.lannevel.union.sdk.adapter2.KsAdManager;
import com.lannevel.union.sdk.adapter2.TtUnionAdLoader;
import com.lannevel.union.sdk.bidding.AdPreloadManager;
import com.lannevel.union.sdk.fullscreen.AdInfo;
import com.lannevel.union.sdk.fullscreen.RewardVideoAdWrapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import standin.ads.StandInAds;
import standin.server.UnionRoutes;

/** Bidding rounds from the config, and the choice at show time with the networks' win and loss notices. */
@RunWith(RobolectricTestRunner.class)
public class BiddingTest {
    /**
     * Thirty minutes of validity, so no cached ad expires during a test;
     * anExpiredCachedAdLosesToTheLoadedOne passes 1000 ms instead.
     */
    private static final long VALID_MS = 30 * 60 * 1000L;

    @Before
    public void setUp() {
        // StandInAds fields are static and outlive a test, so each test starts with every network
        // filling and no price set.
        StandInAds.noFillNetworks.clear();
        StandInAds.ecpm = 0;
    }

    private static int size(Map<Long, ? extends List<?>> cache, long slotId) {
        // A slot with no list counts as zero, so await can poll before the first ad lands.
        List<?> list = cache.get(slotId);
        return list == null ? 0 : list.size();
    }

    /** The reports of a bidding notice on the slot sent to the network. */
    private static long notices(String event, long slotId, String network) {
        // The spaces around each field keep slot 4002 from matching a longer id such as 40021, and
        // keep source tt from matching a source that only starts with tt.
        return UnionRoutes.reports().stream().filter(r -> r.startsWith(event + " ") && r.contains(" slot_id=" + slotId + " ")
                && r.contains(" source=" + network + " ")).count();
    }

    @Test
    public void aRoundLoadsEachBiddingSourceAndItsBestIsReportedLostWhenTheCountdownEnds() {
        UnionRoutes.slot(4001, "reward", "tt");
        // Sources ks and gdt both bid on slot 4001.
        UnionRoutes.bidding(4001, 1, VALID_MS, "ks", "gdt");
        // At ecpm 3000 each bidding ad prices at 30.00, the value read back from getCpm below.
        StandInAds.ecpm = 3000;
        start();
        // One ad lands in firstAds and one in secondAds, while pendingRewardCache holds both.
        await(() -> size(AdPreloadManager.firstAds, 4001) == 1 && size(AdPreloadManager.secondAds, 4001) == 1);
        assertEquals(2, size(AdPreloadManager.pendingRewardCache, 4001));
        assertEquals("30.00", AdPreloadManager.firstAds.get(4001L).get(0).getCpm());
        // The queue_loss report ends the round; after it firstAds no longer holds the slot's ad.
        await(() -> UnionRoutes.reports().stream().anyMatch(r -> r.startsWith("queue_loss sid=4001 ")));
        assertEquals(0, size(AdPreloadManager.firstAds, 4001));
    }

    /**
     * A bidding TT ad (15) and a preloaded GDT one (20, loaded later) are cached; the loaded TT ad
     * costs 10. The GDT ad is chosen and told it won, the TT one is told it lost, and keeps its
     * own network for its next notice.
     */
    @Test
    public void theBestCachedRewardAdIsChosenAndEachNetworkHearsItsNotice() {
        UnionRoutes.slot(4002, "reward", "gdt", "tt");
        // TT bids on slot 4002; at ecpm 1500 its ad costs 15.00.
        UnionRoutes.bidding(4002, 600, VALID_MS, "tt");
        StandInAds.ecpm = 1500;
        start();
        await(() -> size(AdPreloadManager.pendingRewardCache, 4002) == 1);
        // Preloads the waterfall GDT ad separately, so the pending cache grows from one ad to two.
        AdPreloadManager.getInstance().preLoadWfVideoAd(0, Collections.singletonList(4002L), true);
        await(() -> size(AdPreloadManager.pendingRewardCache, 4002) == 2);
        // GDT now returns no fill, so the ad loaded next comes from TT at the slot's 10.00, as the
        // assertion below checks.
        StandInAds.noFillNetworks.add("gdt");
        UnionRewardVideoAd loaded = loadReward(4002);
        assertEquals("10.00", loaded.getCpm());

        // Against the cached 15.00 TT bid and the 20.00 GDT ad, the 10.00 loaded ad loses and GDT
        // at 20.00 is returned.
        UnionRewardVideoAd chosen = AdUnionTool.getAdTool().chooseRewardVideoAd(4002, loaded);
        assertEquals("gdt", chosen.getAdInfo().getSource());
        assertEquals("20.00", chosen.getCpm());
        await(() -> notices("third_bidding_win", 4002, "gdt") == 1 && notices("third_bidding_loss", 4002, "tt") == 1);
        // The losing TT bid stays in rewardCache under its own source.
        assertEquals("tt", AdPreloadManager.rewardCache.get(4002L).get(0).getAdInfo().getSource());
    }

    @Test
    public void anExpiredCachedAdLosesToTheLoadedOne() throws InterruptedException {
        UnionRoutes.slot(4003, "reward", "tt");
        // Here the cached ad is valid for only 1000 ms.
        UnionRoutes.bidding(4003, 600, 1000, "ks");
        // ecpm 9000 makes the cached ad worth 90.00, far above the loaded one, so only its expiry
        // can make it lose.
        StandInAds.ecpm = 9000;
        start();
        await(() -> size(AdPreloadManager.pendingRewardCache, 4003) == 1);
        UnionRewardVideoAd loaded = loadReward(4003);
        // Sleeping the full validity period lets the cached ad expire before the choice is made.
        Thread.sleep(1000);
        assertSame(loaded, AdUnionTool.getAdTool().chooseRewardVideoAd(4003, loaded));
        // The expired ad is dropped from rewardCache rather than kept for later.
        assertEquals(0, size(AdPreloadManager.rewardCache, 4003));
    }

    /** A network that takes no notices (mvt) wins: it hears nothing, the loser still hears its loss. */
    @Test
    public void aWinnerOfAnUnknownNetworkGetsNoNotice() {
        UnionRoutes.slot(4004, "reward", "tt");
        UnionRoutes.bidding(4004, 600, VALID_MS, "tt");
        StandInAds.ecpm = 1500;
        start();
        await(() -> size(AdPreloadManager.pendingRewardCache, 4004) == 1);
        // A wrapper built by hand, with source mvt and cpm 30.00, is pushed into the pending cache
        // beside the TT bid at 15.00.
        RewardVideoAdWrapper other = new RewardVideoAdWrapper(null, "mvt");
        other.setAdInfo(new AdInfo(4004, "mvt-4004"));
        other.getAdInfo().setSource("mvt");
        other.getAdInfo().setCpm("30.00");
        AdPreloadManager.pendingRewardCache.get(4004L).add(other);

        // Passing null as the loaded ad leaves only the cached ads to compare.
        assertSame(other, AdUnionTool.getAdTool().chooseRewardVideoAd(4004, null));
        await(() -> notices("third_bidding_loss", 4004, "tt") == 1);
        // The slot gets neither a win notice nor a bidding_error report.
        assertFalse(UnionRoutes.reports().stream().anyMatch(r -> r.contains(" slot_id=4004 ")
                && (r.startsWith("third_bidding_win ") || r.startsWith("bidding_error "))));
    }

    /** Interstitial and splash: the best of the bidding (5) and waterfall (10) caches; the bidding ad hears its loss. */
    @Test
    public void theBestCachedInterstitialAndSplashAreChosenAcrossBothCaches() {
        start();
        List<Object> ads = new ArrayList<>();
        Loaded listener = new Loaded(ads);
        // GDT bids at 5.00 under switch 2, below the 10.00 the TT ads take under switch 1.
        StandInAds.ecpm = 500;
        // Each load is awaited before the next, so ads holds the GDT interstitial, GDT splash, TT
        // interstitial and TT splash in that order; the indexes below rely on it.
        GdtAdManager.loadInteractionAd(slot(4005, "2"), listener, null, "", true);
        await(() -> ads.size() == 1);
        GdtAdManager.loadSplashAd(slot(4006, "2"), listener, null, "", 3000, true);
        await(() -> ads.size() == 2);
        TtUnionAdLoader.loadInteractionAd(slot(4005, "1"), listener, null, "", true);
        await(() -> ads.size() == 3);
        TtUnionAdLoader.loadSplashAd(slot(4006, "1"), listener, null, "", 3000, true);
        await(() -> ads.size() == 4);
        // GDT ads go into interactionCache and splashCache, TT ads into interactionFeedCache and
        // splashFeedCache, one ad in each.
        AdPreloadManager.interactionCache.put(4005L, new ArrayList<>(Collections.singletonList((UnionInteractionAd) ads.get(0))));
        AdPreloadManager.splashCache.put(4006L, new ArrayList<>(Collections.singletonList((UnionSplashAd) ads.get(1))));
        AdPreloadManager.interactionFeedCache.put(4005L, new ArrayList<>(Collections.singletonList((UnionInteractionAd) ads.get(2))));
        AdPreloadManager.splashFeedCache.put(4006L, new ArrayList<>(Collections.singletonList((UnionSplashAd) ads.get(3))));

        assertSame(ads.get(2), AdUnionTool.getAdTool().chooseInteractionAd(4005));
        assertSame(ads.get(3), AdUnionTool.getAdTool().chooseSplashAd(4006));
        await(() -> notices("third_bidding_loss", 4005, "gdt") == 1 && notices("third_bidding_loss", 4006, "gdt") == 1);
        // The chosen interstitial's list and the losing splash's list both end up empty.
        assertEquals(0, size(AdPreloadManager.interactionFeedCache, 4005) + size(AdPreloadManager.splashCache, 4006));
    }

    /** A bidding KS interstitial (15) beats a waterfall one (10.00): KS hears its win at that decimal price. */
    @Test
    public void aKsInterstitialWinIsNotifiedAtADecimalPrice() {
        start();
        List<Object> ads = new ArrayList<>();
        // KS bids 15.00 against the 10.00 TT waterfall interstitial.
        StandInAds.ecpm = 1500;
        KsAdManager.loadInteractionAd(slot(4007, "2"), new Loaded(ads), null, "", true);
        await(() -> ads.size() == 1);
        TtUnionAdLoader.loadInteractionAd(slot(4007, "1"), new Loaded(ads), null, "", true);
        await(() -> ads.size() == 2);
        AdPreloadManager.interactionCache.put(4007L, new ArrayList<>(Collections.singletonList((UnionInteractionAd) ads.get(0))));
        AdPreloadManager.interactionFeedCache.put(4007L, new ArrayList<>(Collections.singletonList((UnionInteractionAd) ads.get(1))));

        assertSame(ads.get(0), AdUnionTool.getAdTool().chooseInteractionAd(4007));
        await(() -> notices("third_bidding_win", 4007, "ks") == 1);
    }

    /** A vivo bidding reward ad (15) beats the loaded one (10): vivo hears its win at its own price. */
    @Test
    public void aVivoWinnerIsToldItsOwnPrice() {
        UnionRoutes.slot(4007, "reward", "tt");
        // Slot 4007 is set up again here, as a reward slot with vv bidding.
        UnionRoutes.bidding(4007, 600, VALID_MS, "vv");
        StandInAds.ecpm = 1500;
        start();
        await(() -> size(AdPreloadManager.pendingRewardCache, 4007) == 1);
        UnionRewardVideoAd loaded = loadReward(4007);

        assertEquals("vv", AdUnionTool.getAdTool().chooseRewardVideoAd(4007, loaded).getAdInfo().getSource());
        // The win is logged with 1500, the ecpm value itself, rather than the 15.00 cpm.
        assertTrue(ShadowLog.getLogsForTag("StandInAds").stream().anyMatch(l -> l.msg.equals("vv: win 1500")));
    }

    /** Slot id with unit u-id, loaded by bidding ("2": the network's price) or from the waterfall ("1": cpm 10). */
    private static UnionAdSlot slot(long id, String wfSwitch) {
        UnionAdSlot slot = new UnionAdSlot(id);
        slot.setUnitId("u-" + id);
        slot.setWf_switch(wfSwitch);
        // This 10.00 is the price the TT ads report when loaded under switch 1.
        slot.setCpm("10.00");
        return slot;
    }

    /** Keeps the interstitials and splash ads loaded, in order. */
    private static final class Loaded implements UnionInteractionAd.UnionInteractionAdListener, UnionSplashAd.UnionSplashAdListener {
        private final List<Object> ads;

        Loaded(List<Object> ads) {
            this.ads = ads;
        }

        @Override
        public void onError(int code, String message) {
        }

        @Override
        public void onLoad(List<UnionInteractionAd> loaded) {
            ads.add(loaded.get(0));
        }

        @Override
        public void onLoad(UnionSplashAd ad) {
            ads.add(ad);
        }

        @Override
        public boolean isSupportZoomOut() {
            return false;
        }

        @Override
        public void onZoomOut() {
        }
    }
}
