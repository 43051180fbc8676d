/*
 * Drives loaded ads through their wrappers to the app's listeners and to the reports. Each test
 * configures slots through UnionRoutes and calls MediationTest.start, then loads an ad and
 * attaches a listener that writes event names into events. It then shows or renders the ad, or
 * adds its view to the current activity. Assertions compare events in order, then poll
 * UnionRoutes.reports through reported until each expected report arrives. Installs are driven by
 * PACKAGE_ADDED broadcasts and U-ROI is checked in ShadowLog. The pdd test points SspClient at a
 * StandInServer through shared preferences.
 */
package com.lannevel.union.sdk;

import static com.lannevel.union.sdk.MediationTest.await;
import static com.lannevel.union.sdk.MediationTest.loadReward;
import static com.lannevel.union.sdk.MediationTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lannevel.union.sdk.adapter2.TtUnionAdLoader;
import com.lannevel.union.sdk.bidding.AdCacheChecker;
import com.lannevel.union.sdk.fullscreen.AdInfo;
import com.lannevel.union.sdk.fullscreen.FeedAdWrapper;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.valdanor.ssp.SspClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import standin.ads.StandInAds;
import standin.server.StandInServer;
import standin.server.UnionRoutes;
import standin.server.ValdanorRoutes;

/** A loaded ad shown through its wrapper: the app's listener, the reports, installs and U-ROI. */
@RunWith(RobolectricTestRunner.class)
public class MediationShowTest {
    /** What the app's listeners heard. */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    @After
    public void tearDown() {
        // StandInAds.appPackage is static; clearing it keeps the advertised package out of later
        // tests.
        StandInAds.appPackage = null;
    }

    /** The reports of the event about the ad (its slot, unit and source). */
    private static long reported(String event, AdInfo ad) {
        // Reports start with the event, then the slot, unit and source fields in exactly this
        // order; startsWith counts only reports with that prefix.
        String about = " slot_id=" + ad.getSlotId() + " unit_id=" + ad.getUnitId() + " source=" + ad.getSource() + " ";
        return UnionRoutes.reports().stream().filter(r -> r.startsWith(event + about)).count();
    }

    /**
     * One recorder is shared by the reward and full-screen tests. Each callback appends a word,
     * and the reward callback adds its verify flag, so the order of calls can be asserted as a
     * list.
     */
    private final UnionRewardVideoAd.AdInteractionListener recorder = new UnionRewardVideoAd.AdInteractionListener() {
        @Override
        public void onAdShow() {
            events.add("show");
        }

        @Override
        public void onAdVideoBarClick() {
            events.add("click");
        }

        @Override
        public void onAdClose() {
            events.add("close");
        }

        @Override
        public void onVideoComplete() {
            events.add("complete");
        }

        @Override
        public void onVideoError() {
            events.add("error");
        }

        @Override
        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
            events.add("reward " + rewardVerify);
        }

        @Override
        public void onSkippedVideo() {
            events.add("skip");
        }
    };

    private void show(UnionRewardVideoAd ad) {
        // The listener is set before show so no early callback is missed.
        ad.setAdInteractionListener(recorder);
        ad.show();
        // Waiting for close means every earlier callback has been recorded by the time show
        // returns.
        await(() -> events.contains("close"));
    }

    @Test
    public void aRewardVideoShowsAndItsEventsReachTheAppAndTheReports() {
        UnionRoutes.slot(3001, "reward", "tt");
        start();
        UnionRewardVideoAd ad = loadReward(3001);
        show(ad);
        assertEquals(Arrays.asList("show", "click", "complete", "reward true", "close"), events);
        // Report names match the listener words, except that the reward report has no flag; each
        // report must appear exactly once.
        for (String event : new String[]{"show", "click", "complete", "reward", "close"}) {
            await(() -> reported(event, ad.getAdInfo()) == 1);
        }
    }

    @Test
    public void aSplashShowsInTheAppsContainer() {
        start();
        // GDT returns no fill, so slot 1003's splash comes from another network.
        StandInAds.noFillNetworks.add("gdt");
        UnionSplashAd[] loaded = new UnionSplashAd[1];
        AdUnionTool.getAdTool().loadSplashAd(new UnionAdSlot(1003), new UnionSplashAd.UnionSplashAdListener() {
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onLoad(UnionSplashAd ad) {
                loaded[0] = ad;
            }

            @Override
            public boolean isSupportZoomOut() {
                return false;
            }

            @Override
            public void onZoomOut() {
            }
        }, 3000);
        await(() -> loaded[0] != null);
        loaded[0].setInteractionListener(new UnionSplashAd.InteractionListener() {
            @Override
            public void onAdShow(android.view.View view) {
                events.add("show");
            }

            @Override
            public void onAdClick(android.view.View view) {
                events.add("click");
            }

            @Override
            public void onAdSkip() {
                events.add("skip");
            }

            @Override
            public void onAdTimeOver() {
                events.add("time over");
            }
        });
        // The splash is shown in a container set as the current activity's content, so it has an
        // activity to display in.
        Activity activity = UnionActivityUtils.getInstance().getCurrentActivity();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        loaded[0].show(container);
        // time over is the last event of this run; skip is never heard.
        await(() -> events.contains("time over"));
        assertEquals(Arrays.asList("show", "click", "time over"), events);
        await(() -> reported("time_over", loaded[0].getAdInfo()) == 1);
        // Restores GDT fill for the tests that follow in this class.
        StandInAds.noFillNetworks.clear();
    }

    /** TT's full-screen interstitial: one close report, then the slot's next interstitial is preloaded. */
    @Test
    public void anInterstitialReportsOneCloseAndPreloadsTheNext() {
        UnionRoutes.slot(3002, "interstitial", "tt");
        start();
        UnionAdSlot slot = new UnionAdSlot(3002);
        // Unit id and slot type 1 select TT's video interstitial, loaded directly through
        // TtUnionAdLoader.
        slot.setUnitId("tt-3002-1");
        slot.setSlotType(1);
        List<UnionInteractionAd> loaded = new ArrayList<>();
        TtUnionAdLoader.loadInteractionVideoAd(slot, new UnionInteractionAd.UnionInteractionAdListener() {
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onLoad(List<UnionInteractionAd> ads) {
                loaded.addAll(ads);
            }
        }, null, "", false);
        await(() -> !loaded.isEmpty());
        UnionInteractionAd ad = loaded.get(0);
        ad.setInteractionListener(new UnionInteractionAd.InteractionListener() {
            @Override
            public void onAdClick(android.view.View view) {
                events.add("click");
            }

            @Override
            public void onAdShow(android.view.View view) {
                events.add("show");
            }

            @Override
            public void onAdClose() {
                events.add("close");
            }

            @Override
            public void onRenderFail(android.view.View view, String msg, int code) {
            }

            @Override
            public void onRenderSuccess(android.view.View view, float width, float height) {
            }
        });
        ad.render();
        // After close, the slot's next interstitial is preloaded into the feed cache; waiting on
        // that also means close has been handled.
        await(() -> AdCacheChecker.hasInteractionFeedCache(3002));
        assertEquals(Arrays.asList("show", "click", "close"), events);
        // The duration report is awaited first; by then close must have been reported exactly
        // once.
        await(() -> reported("duration", ad.getAdInfo()) == 1);
        assertEquals(1, reported("close", ad.getAdInfo()));
        // The preloaded interstitial is what chooseInteractionAd can now return.
        assertTrue(AdUnionTool.getAdTool().chooseInteractionAd(3002) != null);
    }

    /** TT's full-screen interstitial loaded on demand (not preloaded): its show is reported as such too. */
    @Test
    public void anInterstitialLoadedOnDemandReportsItsShowAsSuch() {
        start();
        UnionAdSlot slot = new UnionAdSlot(3012);
        // Slot 3012 gets no UnionRoutes config here, and the ad is loaded on demand rather than
        // taken from a cache.
        slot.setUnitId("tt-3012-1");
        slot.setSlotType(1);
        UnionInteractionAd ad = (UnionInteractionAd) loadFirst(l -> TtUnionAdLoader.loadInteractionVideoAd(slot, l, null, "", false));
        ad.render();
        await(() -> reported("show", ad.getAdInfo()) == 1);
        // This one show is reported twice: as show and as show_unpreloaded.
        assertEquals(1, reported("show_unpreloaded", ad.getAdInfo()));
    }

    /** A shown app ad, clicked: its install is reported once, by its network, however often the package is added. */
    private static void assertInstallReportedOnce(AdInfo ad) {
        for (int i = 0; i < 2; i++) {
            // The package is added twice, and idling the main looper delivers each broadcast; the
            // second must not add a second install report.
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED,
                    Uri.parse("package:com.example.advertised")));
            ShadowLooper.idleMainLooper();
        }
        // The reports go out in order: once this marker is in, the install reports are too.
        AdReporter.reportInit("test-" + ad.getSlotId(), 1, "");
        await(() -> MediationTest.count("init source=test-" + ad.getSlotId() + " code=1 msg=") == 1);
        // Exactly one install report, though two broadcasts were sent.
        assertEquals(1, reported("install", ad));
    }

    @Test
    public void anInstallIsReportedOnceByTheNetworkThatRegisteredTheAd() {
        UnionRoutes.slot(3003, "reward", "gdt");
        start();
        // The same package the install helper broadcasts, so the shown ad's package matches the
        // one added.
        StandInAds.appPackage = "com.example.advertised";
        UnionRewardVideoAd ad = loadReward(3003);
        show(ad);
        assertInstallReportedOnce(ad.getAdInfo());
    }

    /**
     * TT's reward and full-screen app ads register their package when clicked, as GDT's do; its interstitial's
     * download listener reports the download and registers the package once it is downloaded.
     */
    @Test
    public void aTtAppAdsInstallIsReportedOnce() {
        UnionRoutes.slot(3007, "reward", "tt");
        UnionRoutes.slot(3010, "fullscreen", "tt");
        start();
        StandInAds.appPackage = "com.example.advertised";
        UnionRewardVideoAd reward = loadReward(3007);
        show(reward);
        assertInstallReportedOnce(reward.getAdInfo());

        // Cleared so that the close awaited below comes from the full-screen ad, not the reward
        // ad.
        events.clear();
        UnionFullScreenVideoAd[] fullScreen = new UnionFullScreenVideoAd[1];
        AdUnionTool.getAdTool().loadFullScreenVideoAd(new UnionAdSlot(3010),
                new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        // Any load error fails the test.
                        throw new AssertionError(code + " " + message);
                    }

                    @Override
                    public void onLoad(UnionFullScreenVideoAd ad) {
                        fullScreen[0] = ad;
                    }
                });
        await(() -> fullScreen[0] != null);
        // The reward recorder is reused, so events again collects the full-screen ad's callbacks.
        fullScreen[0].setAdInteractionListener(recorder);
        fullScreen[0].show();
        await(() -> events.contains("close"));
        assertEquals("tt", fullScreen[0].getAdInfo().getSource());
        assertInstallReportedOnce(fullScreen[0].getAdInfo());

        // The video interstitial (slot type 1), as anInterstitialReportsOneCloseAndPreloadsTheNext loads it.
        UnionAdSlot slot = new UnionAdSlot(3011);
        slot.setUnitId("tt-3011-1");
        slot.setSlotType(1);
        UnionInteractionAd interstitial =
                (UnionInteractionAd) loadFirst(l -> TtUnionAdLoader.loadInteractionVideoAd(slot, l, null, "", false));
        interstitial.render();
        AdInfo ad = interstitial.getAdInfo();
        // The interstitial's download listener sends the finish report; once it arrives,
        // download_start must have been sent exactly once.
        await(() -> reported("download_finish", ad) == 1);
        assertEquals(1, reported("download_start", ad));
        assertInstallReportedOnce(ad);
    }

    /** Hears a feed, banner, draw or interstitial load: the first ad loaded. */
    private static Object loadFirst(Consumer<ViewAdListener> load) {
        // Each call gets a fresh listener. loadFirst returns the first ad uncast, so callers cast
        // it to the type they loaded.
        ViewAdListener listener = new ViewAdListener();
        load.accept(listener);
        await(() -> listener.ad != null);
        return listener.ad;
    }

    private static final class ViewAdListener implements UnionFeedAd.UnionFeedAdListener,
            UnionBannerAd.UnionBannerAdListener, UnionDrawVideoAd.UnionDrawVideoAdListener,
            UnionInteractionAd.UnionInteractionAdListener {
        /**
         * volatile because onLoad may write it on another thread while await reads it.
         */
        private volatile Object ad;

        @Override
        public void onError(int code, String message) {
            // Any load error throws AssertionError.
            throw new AssertionError(code + " " + message);
        }

        /**
         * The raw List lets this one method implement onLoad for every listener interface, since
         * they differ only in element type; only the first ad is kept.
         */
        @Override
        public void onLoad(List ads) {
            ad = ads.get(0);
        }
    }

    /**
     * A GDT banner, a TT express feed ad and a KS draw ad placed in the app's container: each is shown and clicked
     * and reported so, and the feed ad's listener hears it.
     */
    @Test
    public void feedBannerAndDrawAdsShowTheirNetworksViewsInTheAppsContainer() {
        // Feed on TT and draw on KS are configured here; banner slot 1005 gets no config in this
        // test, and its ad is expected from GDT.
        UnionRoutes.slot(3008, "feed", "tt");
        UnionRoutes.slot(3009, "draw", "ks");
        start();
        AdUnionTool tool = AdUnionTool.getAdTool();
        UnionBannerAd banner = (UnionBannerAd) loadFirst(l -> tool.loadBannerAd(new UnionAdSlot(1005), l));
        UnionFeedAd feed = (UnionFeedAd) loadFirst(l -> tool.loadFeedAd(new UnionAdSlot(3008), l));
        UnionDrawVideoAd draw = (UnionDrawVideoAd) loadFirst(l -> tool.loadDrawVideoAd(new UnionAdSlot(3009), l));
        // Only the feed ad gets a listener, so events ends with one show and one click.
        feed.setInteractionListener(new UnionFeedAd.InteractionListener() {
            @Override
            public void onAdClick(android.view.View view) {
                events.add("click");
            }

            @Override
            public void onAdShow(android.view.View view) {
                events.add("show");
            }
        });
        Activity activity = UnionActivityUtils.getInstance().getCurrentActivity();
        LinearLayout container = new LinearLayout(activity);
        // The ads' views are added to the activity's content; the awaits below expect a show and a
        // click for each.
        activity.setContentView(container);
        container.addView(banner.getAdView());
        container.addView(feed.getAdView());
        container.addView(draw.getAdView());
        await(() -> events.size() == 2);
        assertEquals(Arrays.asList("show", "click"), events);
        // The feed ad's AdInfo is read through FeedAdWrapper.
        AdInfo[] ads = {banner.getAdInfo(), ((FeedAdWrapper) feed).getAdInfo(), draw.getAdInfo()};
        String[] sources = {"gdt", "tt", "ks"};
        for (int i = 0; i < ads.length; i++) {
            AdInfo ad = ads[i];
            assertEquals(sources[i], ad.getSource());
            // Each ad's show and click must each be reported once, under its own network.
            await(() -> reported("show", ad) == 1 && reported("click", ad) == 1);
        }
    }

    /** A reward ad's show and click go to the U-ROI statistics. */
    @Test
    public void aRewardAdsShowAndClickGoToUroi() {
        UnionRoutes.slot(3004, "reward", "gdt");
        start();
        show(loadReward(3004));
        // The U-ROI statistics log under UROIStatsSdk; the joined log text must name both
        // operations.
        String uroi = ShadowLog.getLogsForTag("UROIStatsSdk").toString();
        assertTrue(uroi, uroi.contains("ad_operate=ad_show") && uroi.contains("ad_operate=ad_click"));
    }

    @Test
    public void aSigmobAdIsHandedToTheListenerAndShows() {
        UnionRoutes.slot(3005, "reward", "smb");
        UnionRoutes.slot(3007, "reward", "smb");
        // Both slots use smb; the 3007 load starts first, so its result must not reach the 3005
        // listener.
        start();
        // a load of another slot at the same time keeps its own listener
        UnionRewardVideoAd[] other = new UnionRewardVideoAd[1];
        AdUnionTool.getAdTool().loadRewardVideoAd(new UnionAdSlot(3007), new UnionRewardVideoAd.UnionRewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onLoad(UnionRewardVideoAd ad) {
                other[0] = ad;
            }
        });
        UnionRewardVideoAd ad = loadReward(3005);
        await(() -> other[0] != null);
        // Each listener received the ad for its own slot.
        assertEquals(3007, other[0].getAdInfo().getSlotId());
        assertEquals(3005, ad.getAdInfo().getSlotId());
        assertEquals("smb", ad.getAdInfo().getSource());
        show(ad);
        assertEquals(Arrays.asList("show", "click", "complete", "reward true", "close"), events);
    }

    /** The reward SDK (pdd) loads its ad from its server, at the slot's price there. */
    @Test
    public void aPddRewardVideoLoadsFromTheRewardSdk() throws Exception {
        // The server, with its app and slot, is ready before start runs with pdd and the key
        // pdd-app&pdd-secret.
        StandInServer server = StandInServer.start();
        ValdanorRoutes.addApp("pdd-app", "pdd-secret");
        ValdanorRoutes.addSlot("pdd-app", new JSONObject().put("id", "pdd-3006").put("acc_threshold", 200).put("price", 150));
        // SspClient reads its host from the pap_trans_sdk preferences; commit writes it before
        // start, so the reward SDK loads from the server's Valdanor prefix.
        RuntimeEnvironment.getApplication().getSharedPreferences("pap_trans_sdk", 0).edit()
                .putString(SspClient.DEBUG_HOST_KEY, server.baseUrl() + ValdanorRoutes.PREFIX).commit();
        UnionRoutes.slot(3006, "reward", "pdd");
        start("pdd", "pdd-app&pdd-secret");
        UnionRewardVideoAd ad = loadReward(3006);
        assertEquals("pdd", ad.getAdInfo().getSource());
        // The slot's price of 150 comes back as cpm 1.50, that is 150 / 100.
        assertEquals("1.50", ad.getCpm());
    }
}
