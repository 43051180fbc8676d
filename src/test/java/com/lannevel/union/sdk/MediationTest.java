/*
 * Drives the ad mediation end to end under Robolectric: start() calls AdUnionTool.init with an id
 * for each network and the base URL of StandInServer, then waits for the config callback before
 * any load runs. Each test sets the static switches of StandInAds (no fill everywhere, no fill for
 * some networks, latency) and, where needed, registers slots through UnionRoutes before start().
 * Loads go through load(), which hands the shared Listener to a facade or adapter call and pumps
 * the main looper until the listener records a source or an error. Reports sent by the code are
 * read back from UnionRoutes.reports() and counted by exact text.
 */
package com.lannevel.union.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lannevel.union.sdk.adapter2.AdLoader;
import com.lannevel.union.sdk.adapter2.BaiduAdHelper;
import com.lannevel.union.sdk.adapter2.GdtAdManager;
import com.lannevel.union.sdk.adapter2.KsAdManager;
import com.lannevel.union.sdk.adapter2.OppoAdapter;
import com.lannevel.union.sdk.adapter2.TtUnionAdLoader;
import com.lannevel.union.sdk.adapter2.VivoAdHelper;
import com.lannevel.union.sdk.fullscreen.AdInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import standin.ads.StandInAds;
import standin.server.StandInServer;
import standin.server.UnionRoutes;

/**
 * The mediation started against the stand-in ad server (config and reports) and the networks'
 * stand-ins: start, a load of each ad kind through its waterfall, each adapter's own load, and the
 * waterfall's rules.
 */
@RunWith(RobolectricTestRunner.class)
public class MediationTest {
    /**
     * Every network that start() gives an id; startsEachNetworkOnceAndReportsIt expects one init
     * report for each of these seven.
     */
    private static final String[] NETWORKS = {"tt", "gdt", "ks", "ssp", "vv", "op", "smb"};

    /** What the listener heard: the source of each ad loaded, or "error <code>". */
    private final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
    /**
     * One listener shared by every load; it writes into heard, so load() must clear heard before
     * each call.
     */
    private final Listener listener = new Listener();

    @Before
    public void setUp() {
        // StandInAds keeps these switches in static fields, so each test begins from full fill
        // with no delay, whatever the previous test set.
        StandInAds.noFill = false;
        StandInAds.noFillNetworks.clear();
        StandInAds.latencyMs = 0;
    }

    @After
    public void tearDown() {
        // Resets the same static switches after the test, so a failing test cannot leave no fill
        // or latency behind for the tests that follow.
        setUp();
    }

    /**
     * Starts the mediation (with an id at every network, and the further network, id pairs given)
     * and waits for the config; an Activity is current.
     */
    static void start(String... moreIds) {
        // Default ids: "smb" gets a two-part value joined by '&', and every other network gets its
        // name plus "-app".
        Map<String, String> ids = new HashMap<>();
        for (String network : NETWORKS) {
            ids.put(network, network.equals("smb") ? "smb-app&smb-key" : network + "-app");
        }
        // Pairs are read two at a time and may replace a default; a trailing odd argument is
        // ignored because i + 1 must stay in range, e.g. three arguments give one pair.
        for (int i = 0; i + 1 < moreIds.length; i += 2) {
            ids.put(moreIds[i], moreIds[i + 1]);
        }
        // Set by the init callback; await polls it because the config answer arrives
        // asynchronously.
        AtomicBoolean back = new AtomicBoolean();
        AdUnionTool.init(RuntimeEnvironment.getApplication(), StandInServer.start().baseUrl(), "test", ids,
                true, null, back::set);
        await(back::get);
        // Runs anything the callback left posted on the main looper before the Activity is built.
        ShadowLooper.idleMainLooper();
        // setup() takes the Activity through create, start and resume.
        Robolectric.buildActivity(Activity.class).setup();
    }

    /** Runs the main looper, its clock 10 ms further each round, until done (worker threads answer meanwhile). */
    static void await(BooleanSupplier done) {
        // At most 500 rounds of 10 ms each, so both the looper clock and the wall clock advance
        // about 5 seconds before giving up.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed, so a cut-short wait is
                // never taken for success.
                throw new AssertionError(e);
            }
        }
        // Checked once more after the loop, because the last round may have met the condition.
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Counts reports equal to the whole string, so a prefix or a report with extra fields does not
     * count.
     */
    static int count(String report) {
        return Collections.frequency(UnionRoutes.reports(), report);
    }

    /** Loads a reward video of the slot through the facade. */
    static UnionRewardVideoAd loadReward(long slotId) {
        // One-element array so the anonymous listener can hand the ad back to this method.
        UnionRewardVideoAd[] loaded = new UnionRewardVideoAd[1];
        AdUnionTool.getAdTool().loadRewardVideoAd(new UnionAdSlot(slotId), new UnionRewardVideoAd.UnionRewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // Any load error fails the caller at once, so loadReward only ever returns a
                // loaded ad.
                throw new AssertionError(code + " " + message);
            }

            @Override
            public void onLoad(UnionRewardVideoAd ad) {
                loaded[0] = ad;
            }
        });
        await(() -> loaded[0] != null);
        return loaded[0];
    }

    /** Runs the load and returns what the listener heard once it heard something. */
    private String load(Consumer<Listener> load) {
        // Cleared first because the listener is shared, and an earlier load's result would
        // otherwise satisfy the wait immediately.
        heard.clear();
        load.accept(listener);
        await(() -> !heard.isEmpty());
        // One more looper pass after the first result, so a second callback from the same load
        // also lands in heard and makes the joined string differ, e.g. "gdt,tt".
        ShadowLooper.idleMainLooper();
        return String.join(",", heard);
    }

    @Test
    public void startsEachNetworkOnceAndReportsIt() {
        start();
        // A second init, with no ids and an unused URL, must not start any network again; the
        // counts below must stay at one.
        AdUnionTool.init(RuntimeEnvironment.getApplication(), "http://unused", "test", new HashMap<String, String>(),
                true, null, null);
        for (String network : NETWORKS) {
            // Waits until each network's success report has arrived before the exact counts are
            // checked.
            await(() -> count("init source=" + network + " code=1 msg=") > 0);
        }
        ShadowLooper.idleMainLooper();
        for (String network : NETWORKS) {
            // Exactly one report per network shows the second init started nothing.
            assertEquals(network, 1, count("init source=" + network + " code=1 msg="));
        }
    }

    /** Each kind's default slot, its first network without fill: the ad comes from the second one. */
    @Test
    public void loadsEachKindThroughItsWaterfall() {
        start();
        AdUnionTool tool = AdUnionTool.getAdTool();
        // Each row: the network that gets no fill, the source expected to serve instead, and the
        // facade load for one of slots 1001 to 1007.
        Object[][] kinds = {
                {"tt", "gdt", (Consumer<Listener>) l -> tool.loadRewardVideoAd(new UnionAdSlot(1001), l)},
                {"tt", "gdt", (Consumer<Listener>) l -> tool.loadFullScreenVideoAd(new UnionAdSlot(1002), l)},
                {"gdt", "tt", (Consumer<Listener>) l -> tool.loadSplashAd(new UnionAdSlot(1003), l, 3000)},
                {"gdt", "tt", (Consumer<Listener>) l -> tool.loadFeedAd(new UnionAdSlot(1004), l)},
                {"gdt", "tt", (Consumer<Listener>) l -> tool.loadBannerAd(new UnionAdSlot(1005), l)},
                {"gdt", "ssp", (Consumer<Listener>) l -> tool.loadInteractionAd(new UnionAdSlot(1006), l)},
                {"gdt", "tt", (Consumer<Listener>) l -> tool.loadDrawVideoAd(new UnionAdSlot(1007), l)},
        };
        for (Object[] kind : kinds) {
            // Cleared per row so only that row's first network fails.
            StandInAds.noFillNetworks.clear();
            StandInAds.noFillNetworks.add((String) kind[0]);
            @SuppressWarnings("unchecked")
            Consumer<Listener> load = (Consumer<Listener>) kind[2];
            assertEquals(kind[1], load(load));
        }
    }

    /** Every adapter loads each kind it serves from its network's stand-in, with no load error reported. */
    @Test
    public void eachAdapterLoadsItsKinds() {
        start();
        Object[][] loads = {
                {"gdt", (Consumer<Listener>) l -> GdtAdManager.loadRewardVideoAd(slot(0), l, null, "", false)},
                {"gdt", (Consumer<Listener>) l -> GdtAdManager.loadFullScreenVideoAd(slot(0), l, null, "", false)},
                {"gdt", (Consumer<Listener>) l -> GdtAdManager.loadSplashAd(slot(0), l, null, "", 3000, false)},
                {"gdt", (Consumer<Listener>) l -> GdtAdManager.loadFeedAd(slot(1), l, null, "")},
                {"gdt", (Consumer<Listener>) l -> GdtAdManager.loadExpressFeedAd(slot(0), l, null, "", false)},
                {"gdt", (Consumer<Listener>) l -> GdtAdManager.loadBannerAd(slot(0), l, null, "", false)},
                {"gdt", (Consumer<Listener>) l -> GdtAdManager.loadInteractionAd(slot(0), l, null, "", false)},
                {"gdt", (Consumer<Listener>) l -> GdtAdManager.loadDrawVideoAd(slot(0), null, l, "", false)},
                {"tt", (Consumer<Listener>) l -> TtUnionAdLoader.loadRewardVideoAd3(slot(0), l, null, "", false)},
                {"tt", (Consumer<Listener>) l -> TtUnionAdLoader.loadFullScreenVideoAd(slot(0), l, null, "", false)},
                {"tt", (Consumer<Listener>) l -> TtUnionAdLoader.loadSplashAd(slot(0), l, null, "", 3000, false)},
                {"tt", (Consumer<Listener>) l -> TtUnionAdLoader.loadFeedAd(slot(0), l, null, "", false)},
                {"tt", (Consumer<Listener>) l -> TtUnionAdLoader.loadFeedAd(slot(1), l, null, "", false)},
                {"tt", (Consumer<Listener>) l -> TtUnionAdLoader.loadBannerAd(slot(0), l, null, "", false)},
                {"tt", (Consumer<Listener>) l -> TtUnionAdLoader.loadInteractionAd(slot(0), l, null, "", false)},
                {"tt", (Consumer<Listener>) l -> TtUnionAdLoader.loadInteractionVideoAd(slot(0), l, null, "", false)},
                {"tt", (Consumer<Listener>) l -> TtUnionAdLoader.loadDrawVideoAd(slot(0), null, l, "", false)},
                {"tt", (Consumer<Listener>) l -> TtUnionAdLoader.loadDrawVideoAd(slot(1), null, l, "", false)},
                {"ks", (Consumer<Listener>) l -> KsAdManager.loadRewardVideoAd(slot(0), l, null, "", false)},
                {"ks", (Consumer<Listener>) l -> KsAdManager.loadFullScreenVideoAd(slot(0), l, null, "", false)},
                {"ks", (Consumer<Listener>) l -> KsAdManager.loadSplashAd(slot(0), l, null, "", 3000, false)},
                {"ks", (Consumer<Listener>) l -> KsAdManager.loadFeedAd(slot(0), l, null, "", false)},
                {"ks", (Consumer<Listener>) l -> KsAdManager.loadInteractionAd(slot(0), l, null, "", false)},
                {"ks", (Consumer<Listener>) l -> KsAdManager.loadDrawVideoAd(slot(0), null, l, "", false)},
                {"ssp", (Consumer<Listener>) l -> BaiduAdHelper.loadRewardVideoAd(slot(0), l, null, "", false)},
                {"ssp", (Consumer<Listener>) l -> BaiduAdHelper.loadFullScreenVideoAd(slot(0), l, null, "", false)},
                {"ssp", (Consumer<Listener>) l -> BaiduAdHelper.loadSplashAd(slot(0), l, null, "", 3000, false)},
                {"ssp", (Consumer<Listener>) l -> BaiduAdHelper.loadFeedAd(slot(0), l, null, "", false)},
                {"ssp", (Consumer<Listener>) l -> BaiduAdHelper.loadInteractionAd(slot(0), l, null, "", false)},
                {"vv", (Consumer<Listener>) l -> VivoAdHelper.loadRewardVideoAd(slot(0), l, null, "", false)},
                {"vv", (Consumer<Listener>) l -> VivoAdHelper.loadFullScreenVideoAd(slot(0), l, null, "", false)},
                {"vv", (Consumer<Listener>) l -> VivoAdHelper.loadSplashAd(slot(0), l, null, "", 3000, false)},
                {"op", (Consumer<Listener>) l -> OppoAdapter.loadRewardVideoAd(slot(0), l, null, "", false)},
                {"adx", (Consumer<Listener>) l -> AdLoader.loadRewardVideoAd2(slot(0), "adx", l, null, "", false)},
                {"FeedAdWrapper", (Consumer<Listener>) l -> AdLoader.loadFeedAd2(slot(0), l, null)},
                {"DrawVideoAdWrapper", (Consumer<Listener>) l -> AdLoader.loadDrawVideoAd2(slot(0), l, null)},
        };
        // Baseline of load_error reports already present before these loads, so only new ones are
        // compared at the end.
        int errors = (int) UnionRoutes.reports().stream().filter(r -> r.startsWith("load_error")).count();
        for (Object[] row : loads) {
            @SuppressWarnings("unchecked")
            Consumer<Listener> load = (Consumer<Listener>) row[1];
            // The expected value is the source the listener records; the two AdLoader wrapper rows
            // expect the class name because their ads carry no source.
            assertEquals(row[0], load(load));
        }
        // The reports go out in order: once OPPO's load is reported, the earlier ones are in.
        await(() -> UnionRoutes.reports().stream().anyMatch(r -> r.startsWith("loaded slot_id=5 unit_id=unit-5 source=op")));
        // No new load_error report means every adapter load above ran without a reported failure.
        assertEquals(errors, UnionRoutes.reports().stream().filter(r -> r.startsWith("load_error")).count());
    }

    /** A slot the ad server does not mediate; slotType 1: self-rendered. */
    private static UnionAdSlot slot(int slotType) {
        // Slot id 5 with unit "unit-5" matches the report awaited in eachAdapterLoadsItsKinds.
        UnionAdSlot slot = new UnionAdSlot(5);
        slot.setUnitId("unit-5");
        slot.setSlotType(slotType);
        return slot;
    }

    /** After a failed network, the next entry naming the same network is skipped. */
    @Test
    public void skipsTheSameNetworkAfterItFailed() {
        // Registered before start(), which waits for the config, so the waterfall of slot 2001 is
        // gdt, gdt, ks.
        UnionRoutes.slot(2001, "fullscreen", "gdt", "gdt", "ks");
        start();
        StandInAds.noFillNetworks.add("gdt");
        assertEquals("ks", load(l -> AdUnionTool.getAdTool().loadFullScreenVideoAd(new UnionAdSlot(2001), l)));
        // ks being attempt 2 means the second gdt entry was never tried: the attempts were gdt
        // once, then ks.
        await(() -> count("attempt slot_id=2001 unit_id=gdt-fs-2001 key=__sdk__ks attempt=2") == 1);
    }

    /** With every network failing, the listener hears the last one's error, once. */
    @Test
    public void anExhaustedWaterfallReachesTheListener() {
        start();
        // Every network reports no fill, so the waterfall of slot 1006 runs to its end.
        StandInAds.noFill = true;
        // The joined string holds a single entry, so exactly one error reached the listener and no
        // ad came before it.
        assertEquals("error " + StandInAds.NO_FILL_CODE,
                load(l -> AdUnionTool.getAdTool().loadInteractionAd(new UnionAdSlot(1006), l)));
    }

    /** A network that does not answer within the splash timeout counts as failed: the next one is asked. */
    @Test
    public void aSplashTimeoutMovesOn() {
        UnionRoutes.slot(2002, "splash", "gdt", "tt");
        start();
        // Each network answers after 500 ms, longer than the 100 ms splash timeout passed below,
        // so both gdt and tt time out.
        StandInAds.latencyMs = 500;
        assertEquals("error " + StandInAds.TIMEOUT_CODE,
                load(l -> AdUnionTool.getAdTool().loadSplashAd(new UnionAdSlot(2002), l, 100)));
        // The last entry, tt, is reported as a load error carrying the timeout code and message
        // joined by a colon.
        await(() -> count("load_error slot_id=2002 source=tt code=60007 msg=" + StandInAds.TIMEOUT_CODE + ":"
                + StandInAds.TIMEOUT_MSG) == 1);
    }

    /** A splash entry of a network the splash waterfall does not load is skipped; after the last, the listener hears an error. */
    @Test
    public void aSplashEntryOfAnUnservedNetworkIsSkipped() {
        // Two splash waterfalls over the same networks in opposite order.
        UnionRoutes.slot(2003, "splash", "ssp", "gdt");
        UnionRoutes.slot(2004, "splash", "gdt", "ssp");
        start();
        // Slot 2003 starts with ssp, which the splash waterfall skips, so gdt serves.
        assertEquals("gdt", load(l -> AdUnionTool.getAdTool().loadSplashAd(new UnionAdSlot(2003), l, 3000)));
        StandInAds.noFillNetworks.add("gdt");
        // For slot 2004, gdt has no fill and the ssp entry after it is skipped, so the listener
        // hears an error with code -1.
        assertEquals("error -1", load(l -> AdUnionTool.getAdTool().loadSplashAd(new UnionAdSlot(2004), l, 3000)));
    }

    /** Every kind's listener: records the source of the first ad, or the error. */
    private final class Listener implements UnionRewardVideoAd.UnionRewardVideoAdListener,
            UnionFullScreenVideoAd.UnionFullScreenVideoAdListener, UnionSplashAd.UnionSplashAdListener,
            UnionFeedAd.UnionFeedAdListener, UnionBannerAd.UnionBannerAdListener,
            UnionInteractionAd.UnionInteractionAdListener, UnionDrawVideoAd.UnionDrawVideoAdListener {
        @Override
        public void onError(int code, String message) {
            // Only the code is kept; the message is not part of what the tests compare.
            heard.add("error " + code);
        }

        /** The ad's source; the wrapper's type for the own ad SDK's feed and draw ads, which have none. */
        private void loaded(Object ad) {
            try {
                // Looked up by reflection, so this one method serves every ad type the listener
                // receives, whatever its class.
                String source = ((AdInfo) ad.getClass().getMethod("getAdInfo").invoke(ad)).getSource();
                // A null source falls back to the simple class name, which is what the
                // FeedAdWrapper and DrawVideoAdWrapper rows expect.
                heard.add(source != null ? source : ad.getClass().getSimpleName());
            } catch (ReflectiveOperationException e) {
                // An ad without a public getAdInfo fails the test rather than recording nothing.
                throw new AssertionError(e);
            }
        }

        private void loaded(List<?> ads) {
            // Only the first ad of a list is recorded.
            loaded(ads.get(0));
        }

        @Override
        public void onLoad(UnionRewardVideoAd ad) {
            loaded(ad);
        }

        @Override
        public void onLoad(UnionFullScreenVideoAd ad) {
            loaded(ad);
        }

        @Override
        public void onLoad(UnionSplashAd ad) {
            loaded(ad);
        }

        @Override
        public boolean isSupportZoomOut() {
            // Declines zoom-out; onZoomOut below does nothing.
            return false;
        }

        @Override
        public void onZoomOut() {
        }

        @Override
        public void onLoad(List ads) {
            loaded(ads);
        }
    }
}
