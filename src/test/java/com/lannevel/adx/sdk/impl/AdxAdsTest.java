/*
 * Tests the ad SDK's feed, draw-video, reward-video and splash ads, loaded through AdTool's
 * AdxManager from the HTTP server StandInServer starts. setUp starts the server and initializes
 * AdTool with its base URL; load then requests one ad type and waits on the main looper for the
 * listener's answer. Server-side effects are checked by counting request paths such as
 * /adx/track/show before an action and waiting for the count to grow. Video plays through
 * Robolectric's ShadowMediaPlayer with media registered per URL, and timed behavior such as the
 * splash countdown is driven by advancing the main-looper clock.
 */
package com.lannevel.adx.sdk.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.jzvd.Jzvd;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.AdxManager;
import com.lannevel.adx.sdk.LiquidAdSlot;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.adx.sdk.LiquidFeedAd;
import com.lannevel.adx.sdk.LiquidRewardVideoAd;
import com.lannevel.adx.sdk.LiquidSplashAd;
import com.lannevel.adx.sdk.R;
import com.lannevel.adx.sdk.ad.RewardVideoActivity;
import com.lannevel.adx.sdk.entity.AdItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.server.StandInServer;

/** The own ad SDK's four ads, loaded from the stand-in ad server through AdTool's AdxManager. */
@RunWith(RobolectricTestRunner.class)
public class AdxAdsTest {
    private StandInServer server;
    /**
     * Listener callbacks append here and tests compare the whole list with the expected order; the
     * synchronized wrapper makes each append safe from any thread.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() {
        server = StandInServer.start();
        // Each test starts with AdTool pointed at the server root; badAnswersReachOnError and the
        // other-source test re-init with a path prefix that their routes match.
        init(server.baseUrl());
    }

    private static void init(String baseUrl) {
        // Tests call this again with a prefixed URL and expect the loads that follow to go there.
        AdTool.initialize(new AdTool.Builder().setContext(RuntimeEnvironment.getApplication()).setBaseUrl(baseUrl).build());
    }

    private static LiquidAdSlot slot(long id) {
        return new LiquidAdSlot.Builder().setSlotId(id).build();
    }

    /** Runs the main looper until the value is set (worker threads answer meanwhile). */
    private static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        // About 500 rounds of 10 ms; if nothing arrives it returns null instead of failing, so the
        // caller fails later on use.
        for (int i = 0; i < 500 && ref.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return ref.get();
    }

    private int calls(String path) {
        // Counts requests for this exact path in the server's call list; tests take a count before
        // an action and compare after it.
        return Collections.frequency(server.calls(), path);
    }

    /** Waits until the server has had the tracking call more often than before. */
    private void awaitTracked(String event, int before) throws InterruptedException {
        // Only sleeps, without idling the main looper, so it waits just for requests that need no
        // main-looper work; after about five seconds the assert fails, naming the event.
        for (int i = 0; i < 500 && calls("/adx/track/" + event) <= before; i++) {
            Thread.sleep(10);
        }
        assertTrue(event, calls("/adx/track/" + event) > before);
    }

    private <T> T load(final String type, long slotId) throws InterruptedException {
        final AtomicReference<Object> result = new AtomicReference<>();
        AdxManager manager = AdTool.getAdTool().getAdxManager();
        // Any type other than feed, draw or reward loads a splash ad; each listener stores the
        // loaded ad(s) or an error as "code message", so callers of a failing load get a String.
        if (type.equals("feed")) {
            manager.loadFeedAd(slot(slotId), new LiquidFeedAd.FeedAdListener() {
                public void onError(int code, String message) {
                    result.set(code + " " + message);
                }

                public void onLoad(List<LiquidFeedAd> ads) {
                    result.set(ads);
                }
            });
        } else if (type.equals("draw")) {
            manager.loadDrawVideoAd(slot(slotId), new LiquidDrawVideoAd.DrawVideoAdListener() {
                public void onError(int code, String message) {
                    result.set(code + " " + message);
                }

                public void onLoad(List<LiquidDrawVideoAd> ads) {
                    result.set(ads);
                }
            });
        } else if (type.equals("reward")) {
            manager.loadRewardVideoAd(slot(slotId), new LiquidRewardVideoAd.RewardVideoAdListener() {
                public void onError(int code, String message) {
                    result.set(code + " " + message);
                }

                public void onLoad(LiquidRewardVideoAd ad) {
                    result.set(ad);
                }
            }, false);
        } else {
            manager.loadSplashAd(slot(slotId), new LiquidSplashAd.SplashAdListener() {
                public void onError(int code, String message) {
                    result.set(code + " " + message);
                }

                public void onLoad(LiquidSplashAd ad) {
                    result.set(ad);
                }
            });
        }
        // The cast is unchecked: T is whatever the caller expects, a List for feed and draw, the
        // ad for reward and splash, or a String on error; a mismatch shows up as a
        // ClassCastException at the caller.
        @SuppressWarnings("unchecked") T loaded = (T) await(result);
        return loaded;
    }

    @Test
    public void feedAdGivesItsContentAndReportsShowAndClick() throws Exception {
        // The expected title and description name slot 7, the id passed to load.
        List<LiquidFeedAd> ads = load("feed", 7);
        LiquidFeedAd ad = ads.get(0);
        assertEquals("feed ad 7", ad.getTitle());
        assertEquals("placeholder feed ad for slot 7", ad.getDescreption());
        assertTrue(ad.getImageUrl().startsWith(server.baseUrl() + "/adx/creative/"));
        // A missing second image and payload read as empty strings.
        assertEquals("", ad.getimageUrl2());
        assertEquals(1, ad.getMode());
        assertEquals(1, ad.getType());
        assertEquals("", ad.getPayload());
        assertNotNull(ad.getLogo());

        // Counts are taken before the interaction, so each awaitTracked waits for a request beyond
        // these.
        int shows = calls("/adx/track/show");
        int impressions = calls("/adx/track/impress");
        int clicks = calls("/adx/track/click");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        TextView button = new TextView(activity);
        container.addView(button);
        ad.registerInteraction(container, button, new LiquidFeedAd.InteractionListener() {
            public void onAdShow(LiquidFeedAd shown) {
                events.add("show");
            }

            public void onAdClick(View view, LiquidFeedAd clicked) {
                events.add("click");
            }
        });
        // Registering the interaction is expected to report both show and impress without any
        // click.
        awaitTracked("show", shows);
        awaitTracked("impress", impressions);
        button.performClick();
        assertEquals(List.of("show", "click"), events);
        awaitTracked("click", clicks);
        // The click also starts a landing activity whose URL carries the ad's uuid.
        Intent landing = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(landing.getDataString().startsWith(server.baseUrl() + "/adx/landing?uuid=" + ad.getUuid()));
    }

    @Test
    public void drawVideoAdPlaysTracksAndDestroysWithItsAnimatorRunning() throws Exception {
        List<LiquidDrawVideoAd> ads = load("draw", 8);
        DrawVideoAdImpl ad = (DrawVideoAdImpl) ads.get(0);
        // MediaInfo(1000, 0) is a 1000 ms video with no preparation delay, registered under the
        // ad's video URL so the shadow player can play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ad.getVideoUrl()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ad.setVideoCallbackListener(new LiquidDrawVideoAd.VideoCallbackListener() {
            public void onVideoAdStartPlay() {
                events.add("start");
            }

            public void onVideoAdComplete() {
                events.add("complete");
            }

            public void onVideoError(int code, int extra) {
                events.add("error " + code);
            }
        });
        ad.setInteractionListener(new LiquidDrawVideoAd.InteractionListener() {
            public void onAdClicked(View view, int type) {
                events.add("click");
            }

            public void onRenderSuccess(View view, float width, float height) {
                events.add("rendered");
            }
        });
        ad.render();
        assertEquals("draw ad 8", ad.viewHolder.titleText.getText().toString());
        assertEquals("立即查看 >", ad.viewHolder.detailActionText.getText().toString());

        int shows = calls("/adx/track/show");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(ad.getView());
        // Robolectric's window manager leaves the window hidden until it is told the app is visible.
        activity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        // Advances 100 ms of main-looper time before waiting for the show request.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        awaitTracked("show", shows);

        int completes = calls("/adx/track/complete");
        ShadowChoreographer.setPaused(true); // animation frames run only as the test moves the clock
        ad.startVideo();
        // Right after the start the detail page shows and the action text is hidden.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, ad.viewHolder.detailPage.getVisibility());
        assertEquals(View.GONE, ad.viewHolder.actionText.getVisibility());
        // 1000 ms matches the registered duration, so after it the video has completed and the end
        // cover shows.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(List.of("rendered", "start", "complete"), events);
        assertEquals(View.VISIBLE, ad.viewHolder.endCover.getVisibility());
        awaitTracked("complete", completes);
        // Two more seconds of looper time bring the action text back into view.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, ad.viewHolder.actionText.getVisibility());

        int exposures = calls("/adx/track/exposure");
        // Hiding the player is expected to send an exposure request.
        ad.viewHolder.videoPlayer.setVisibility(View.GONE);
        awaitTracked("exposure", exposures);

        ad.destroy();
        // Ten seconds of looper time let the running animator and the destroy work finish; the ad
        // then has no view.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertNull(ad.getView());
    }

    @Test
    public void drawVideoAdDestroyedWhilePlayingReleasesItsPlayer() throws Exception {
        DrawVideoAdImpl ad = (DrawVideoAdImpl) this.<List<LiquidDrawVideoAd>>load("draw", 8).get(0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ad.getVideoUrl()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ad.render();
        ad.startVideo();
        ShadowLooper.idleMainLooper();
        // While playing, the player is Jzvd's current one; destroy must clear it within two
        // seconds of looper time.
        assertSame(ad.viewHolder.videoPlayer, Jzvd.CURRENT_JZVD);
        ad.destroy();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(Jzvd.CURRENT_JZVD);
    }

    @Test
    public void rewardVideoAdOpensItsPlayerPageWhichDrivesTheListener() throws Exception {
        LiquidRewardVideoAd ad = load("reward", 9);
        assertEquals("adx", ad.source());
        assertFalse(ad.isApp());
        // The media is registered under the first asset's video URL, read from the bid through the
        // impl's fields.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(((RewardVideoAdImpl) ad).bid.getAdmnative().getAssets().get(0).getVideoUrl()),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        ad.setInteractionListener(new LiquidRewardVideoAd.InteractionListener() {
            public void onAdShow() {
                events.add("show");
            }

            public void onAdVideoBarClick() {
                events.add("click");
            }

            public void onVideoComplete() {
                events.add("complete");
            }

            public void onRewardVerify(boolean rewardVerify) {
                events.add("reward " + rewardVerify);
            }

            public void onAdClose() {
                events.add("close");
            }
        });
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        ad.showRewardVideoAd(game, true);
        // showRewardVideoAd only starts an activity; Robolectric does not launch it, so the test
        // takes the intent and builds the page itself.
        Intent intent = org.robolectric.Shadows.shadowOf(game).getNextStartedActivity();
        assertEquals(RewardVideoActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<RewardVideoActivity> page = Robolectric.buildActivity(RewardVideoActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        findText(page.get().getWindow().getDecorView(), "立即查看 >").performClick();
        // Clicking the detail text reports the click; one second then plays the 1000 ms video
        // through, giving complete and the reward.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        findText(page.get().getWindow().getDecorView(), "关闭").performClick();
        assertTrue(page.get().isFinishing());
        // Finishing alone does not run the lifecycle in Robolectric, so the page is taken through
        // pause, stop and destroy before the events are compared.
        page.pause().stop().destroy();
        assertEquals(List.of("show", "click", "complete", "reward true", "close"), events);

        // The ad was handed to its page once: opening it again closes the page at once.
        assertTrue(Robolectric.buildActivity(RewardVideoActivity.class, intent).setup().get().isFinishing());
    }

    /**
     * Depth-first search returning the first TextView, in child order, whose text equals the label
     * exactly; null if there is none.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Records skip, click and show in the shared events list and returns the same ad for chaining.
     */
    private LiquidSplashAd splash(LiquidSplashAd ad) {
        ad.setInteractionListener(new LiquidSplashAd.InteractionListener() {
            public void onAdSkip() {
                events.add("skip");
            }

            public void onAdClick(View view) {
                events.add("click");
            }

            public void onAdShow(View view) {
                events.add("show");
            }
        });
        return ad;
    }

    @Test
    public void splashAdShowsCountsDownAndReportsClickAndSkip() throws Exception {
        LiquidSplashAd ad = splash(this.<LiquidSplashAd>load("splash", 10));
        int fills = calls("/adx/track/fill");
        int skips = calls("/adx/track/skip");
        View view = ad.getView();
        TextView jump = view.findViewById(R.id.splash_jump_button);
        // The skip button starts at five seconds.
        assertEquals("跳过 5", jump.getText().toString());
        awaitTracked("fill", fills);
        view.findViewById(R.id.splash_image).performClick();
        // Ten seconds pass with no skip event: after a click the countdown no longer runs.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals("clicking stops the countdown", List.of("show", "click"), events);

        // Calling getView() again and pressing skip adds a second show and then the skip.
        ad.getView().findViewById(R.id.splash_jump_button).performClick();
        assertEquals(List.of("show", "click", "show", "skip"), events);
        awaitTracked("skip", skips);
    }

    @Test
    public void splashCountdownLabelsTheSecondsAndReportsTimeOver() throws Exception {
        LiquidSplashAd ad = splash(this.<LiquidSplashAd>load("splash", 11));
        int timeovers = calls("/adx/track/timeover");
        TextView jump = ad.getView().findViewById(R.id.splash_jump_button);
        List<String> labels = new ArrayList<>();
        // Labels read at 0, 1000, 2000, 3000 and 4000 ms count down 5, 4, 3, 2, 1.
        for (int i = 0; i < 5; i++) {
            if (i > 0) {
                ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
            }
            labels.add(jump.getText().toString());
        }
        assertEquals(List.of("跳过 5", "跳过 4", "跳过 3", "跳过 2", "跳过 1"), labels);
        // By the fifth second the time-over request has gone out, yet the listener has heard only
        // show; one more second adds skip.
        awaitTracked("timeover", timeovers);
        assertEquals(List.of("show"), events);
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(List.of("show", "skip"), events);
    }

    @Test
    public void splashSkippedInItsLastSecondSkipsOnce() throws Exception {
        LiquidSplashAd ad = splash(this.<LiquidSplashAd>load("splash", 12));
        View view = ad.getView();
        // 4000 ms in is the last second (label 1); the click and the countdown's end must give
        // just one skip between them.
        ShadowLooper.idleMainLooper(4000, TimeUnit.MILLISECONDS);
        view.findViewById(R.id.splash_jump_button).performClick();
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(List.of("show", "skip"), events);
    }

    @Test
    public void badAnswersReachOnError() throws Exception {
        // Four failing cases by base prefix: /missing has no route, /garbage answers HTML,
        // /refused a non-zero code, /empty a bid with no content.
        server.route("/garbage/adx/bid", request -> StandInServer.Reply.json("<html>busy</html>"));
        server.route("/refused/adx/bid", request -> StandInServer.Reply.json("{\"code\":40003,\"msg\":\"slot closed\"}"));
        server.route("/empty/adx/bid", request -> StandInServer.Reply.json("{\"code\":0,\"msg\":\"ok\",\"bids\":[{\"cpm\":\"1\"}]}"));
        List<String> answers = new ArrayList<>();
        for (String base : new String[]{"/missing", "/garbage", "/refused", "/empty"}) {
            init(server.baseUrl() + base);
            // Each error arrives as "code message", and the first word is the code.
            answers.add(((String) load("feed", 1)).split(" ")[0]);
        }
        // Unreachable and unparsable answers both map to ERROR_REQUEST, a server code passes
        // through as 40003, and a bid without content gives ERROR_NO_AD.
        assertEquals(List.of("" + AdxManager.ERROR_REQUEST, "" + AdxManager.ERROR_REQUEST, "40003", "" + AdxManager.ERROR_NO_AD), answers);
    }

    @Test
    public void bidThatOnlyNamesAnotherSourceGivesPayloadButNoContent() throws Exception {
        // The bid names only another ad system, "gdt", and carries no admnative.
        server.route("/other/adx/bid", request -> StandInServer.Reply.json(
                "{\"code\":0,\"bids\":[{\"uuid\":\"u1\",\"adSystem\":\"gdt\",\"extraInfo\":\"e\",\"cpm\":\"3.5\",\"slotId\":5}]}"));
        init(server.baseUrl() + "/other");
        LiquidFeedAd feed = this.<List<LiquidFeedAd>>load("feed", 5).get(0);
        assertEquals("gdt", feed.getPayload());
        assertEquals("u1", feed.getUuid());
        assertEquals("", feed.getTitle());
        // Content fields default to empty strings and the mode to -1.
        assertEquals(-1, feed.getMode());
        RewardVideoAdImpl reward = load("reward", 5);
        assertEquals("3.5", reward.getCpm());
        assertEquals("", reward.getId());
        assertTrue(reward.getAdxBackupList().isEmpty());


        // Parsing defaults checked directly: orientation 1 and cpm "0" when absent, the numeric
        // adId read as "12", a missing tracking event as an empty list and a missing img3 as null.
        AdItem.Bid bid = AdItem.parse("{\"code\":0,\"bids\":[{\"uuid\":\"u2\",\"slotId\":7,\"slotWaitTime\":3000,"
                + "\"tracking\":{\"show\":[\"http://t/s\"]},\"admnative\":{\"adId\":12,"
                + "\"assets\":[{\"duration\":15.5,\"img\":{\"url\":\"\"},\"img2\":{\"url\":\"i2\"}}]}}]}").getBids().get(0);
        assertEquals(7, bid.getSlotId());
        assertEquals(3000, bid.getSlotWaitTime());
        assertEquals(1, bid.getOrientation());
        assertEquals("0", bid.getCpm());
        assertEquals("12", bid.getAdmnative().getAdId());
        assertEquals(15.5, bid.getAdmnative().getAssets().get(0).getDuration(), 0);
        assertEquals(List.of("http://t/s"), bid.getTracking("show"));
        assertTrue(bid.getTracking("click").isEmpty());
        assertNull(bid.getAdmnative().getAssets().get(0).getImg3());
        // With the first image URL empty, the feed ad's image URL comes from img2.
        assertEquals("i2", new FeedAdImpl(bid).getImageUrl());
    }

    @Test
    public void rewardCacheTimeCountsWholeSeconds() throws Exception {
        RewardVideoAdImpl ad = new RewardVideoAdImpl();
        // 1.1 seconds after construction reads as "1": the cache time counts whole seconds and
        // drops the fraction.
        Thread.sleep(1100);
        assertEquals("1", ad.getCacheTime());
    }
}
