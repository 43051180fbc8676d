package com.valdanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.TextUtils;

import com.valdanor.amiibo.ShakeConfig;
import com.valdanor.amiibo.rewardvideo.RewardVideoAdActivity;
import com.valdanor.amiibo.rewardvideo.RewardVideoSession;
import com.valdanor.config.ConfigManager;
import com.valdanor.media.AdRenderer;
import com.valdanor.oaid.OaidProvider;
import com.valdanor.ssp.SspClient;
import com.valdanor.util.PrefsStore;
import com.valdanor.track.TrackDbInfo;
import com.valdanor.trackdb.TrackInfoDao;
import com.valdanor.util.EncryptManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import standin.server.ValdanorRoutes;

/** Init, loading and config of the SDK through AmiiboSdk and RewardVideoSession. */
public class AmiiboSdkTest extends ValdanorTestBase {

    @Test
    public void initStartsCrashHandlerKeyConfigAndReportFlush() throws Exception {
        String pending = server.baseUrl() + ValdanorRoutes.PREFIX + "/track/pending";
        // A track row aimed at the pending route is stored before init, so the report flush at
        // startup has exactly one row to send.
        TrackInfoDao.getInstance(app).insertTrack(TrackDbInfo.create("ad0", pending, 0));

        // Waits for the slot config, which is signed with the secret key and encrypted with the fetched key.
        init();

        // init installs the crash handler as the default uncaught exception handler.
        assertEquals("com.valdanor.papm.crash.PapmUncaughtHandler", Thread.getDefaultUncaughtExceptionHandler().getClass().getName());
        assertFalse(EncryptManager.getInstance().needsKeyRefresh());
        // The flush empties the track table and hits the pending route exactly once.
        waitFor(() -> TrackInfoDao.getInstance(app).queryRecent().isEmpty());
        assertEquals(1, calls(ValdanorRoutes.PREFIX + "/track/pending"));
    }

    @Test
    public void loadWithListenerGivesPriceAndLoadWithoutListenerShows() throws Exception {
        init();
        RewardVideoSession session = session(null);
        // The bid gives a price of 150, and the creative is cached on disk under the advert's
        // version.
        assertEquals("price:150", load(session));
        assertTrue(AdRenderer.cacheFile(session.getAdvert().getVersion()).exists());

        RewardVideoSession shown = session(null);
        // With no listener the session shows the ad itself once its config has arrived and the
        // main looper is drained. It starts RewardVideoAdActivity with the slot id as posId and no
        // animation.
        shown.load(null);
        drain();
        waitFor(() -> shown.getConfig() != null);
        drain();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(RewardVideoAdActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(SLOT, intent.getStringExtra("posId"));
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NO_ANIMATION) != 0);
        // Released before the player came up: it has nothing to play.
        shown.release();
        assertTrue(Robolectric.buildActivity(RewardVideoAdActivity.class, intent).create().get().isFinishing());
    }

    @Test
    public void slotWithoutBidCompletesWithoutPrice() throws Exception {
        // The slot "free" has no bid in its JSON, so the load ends as "complete" with no price.
        ValdanorRoutes.addSlot(APP, new JSONObject().put("id", "free"));
        init();
        assertEquals("complete", load(new RewardVideoSession(new ShakeConfig("free", 1, 1, 1), 0, null)));
    }

    @Test
    public void expiredKeyIsRenewedOnceAndKeyFetchesStopAtThree() throws Exception {
        // Key fetches are counted from this point, so only this test's init and loads are
        // measured.
        long before = calls(ValdanorRoutes.PREFIX + "/api/secret");
        init();
        long fetched = calls(ValdanorRoutes.PREFIX + "/api/secret") - before;
        String result = "";
        // Each round expires the server's keys and loads again, and every load that succeeds must
        // add exactly one fetch. The loop stops at the first error, with 5 fetches as a guard. The
        // final asserts pin both the counter and the route count at 3, so the load that failed
        // made no fourth fetch.
        while (!result.startsWith("error") && fetched < 5) {
            ValdanorRoutes.expireKeys();
            result = load(session(null));
            if (!result.startsWith("error")) {
                assertEquals("price:150", result);
                // One new key per expiry.
                assertEquals(++fetched, calls(ValdanorRoutes.PREFIX + "/api/secret") - before);
            }
        }
        assertEquals("error:request advert timeout", result);
        assertEquals(3, calls(ValdanorRoutes.PREFIX + "/api/secret") - before);
        assertEquals(3, fetched);
    }

    @Test
    public void badAnswersEndInErrors() throws Exception {
        init();
        // An unknown slot id ends in "No advert resource".
        assertEquals("error:No advert resource", load(new RewardVideoSession(new ShakeConfig("unknown", 1, 1, 1), 0, null)));
        // Getting the client again with "wrong" as its second argument makes the next ad request
        // end in code 40100.
        SspClient.getInstance(APP, "wrong");
        assertEquals("error:get advert resource exception code:40100", load(session(null)));
    }

    @Test
    public void slotConfigsAreCachedAndUsedWhenTheServerRefuses() throws Exception {
        init();
        // The configs are saved after they are in use.
        waitFor(() -> PrefsStore.getInstance().getStringSet("configsJson", null) != null);
        assertTrue(PrefsStore.getInstance().getStringSet("configsJson", null).iterator().next().contains(SLOT));

        // Nulling the static instance makes getInstance build a manager with nothing in memory,
        // and the client is then spoiled so the server refuses the config fetch. The threshold of
        // 200 for SLOT must therefore come from the saved configsJson set.
        java.lang.reflect.Field instance = ConfigManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        SspClient.getInstance(APP, "wrong");
        long before = calls(ValdanorRoutes.PREFIX + "/api/config");
        ConfigManager.getInstance().loadAsync(app, APP);
        // Waiting for the refused request makes sure the server was really tried before the
        // threshold is checked.
        waitFor(() -> calls(ValdanorRoutes.PREFIX + "/api/config") > before);
        waitFor(() -> ConfigManager.getInstance().getAccThreshold(SLOT) == 200);
    }

    @Test
    public void oaidFromNoVendorServiceIsEmptyAndASavedOneGoesIntoAdRequests() throws Exception {
        init();
        final String[] oaid = {"unset"};
        // getOaid runs on its own thread and is joined for at most 5 s; a thread still alive after
        // that would mean the call blocked.
        Thread thread = new Thread(() -> oaid[0] = OaidProvider.getInstance().getOaid());
        thread.start();
        thread.join(5000);
        assertFalse(thread.isAlive());
        assertTrue(TextUtils.isEmpty(oaid[0]));

        // The newest recorded ad request must carry the saved OAID, with the slot id as pos_id.
        PrefsStore.getInstance().putString("identifier_oaid", "oaid-1");
        assertEquals("price:150", load(session(null)));
        JSONObject request = ValdanorRoutes.adRequests.get(ValdanorRoutes.adRequests.size() - 1);
        assertEquals("oaid-1", request.getString("oaid"));
        assertEquals(SLOT, request.getString("pos_id"));
    }
}
