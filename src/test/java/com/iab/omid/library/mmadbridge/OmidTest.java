/*
 * Exercises the OMID bridge's signal paths under Robolectric: activation with an app context, a
 * u130b registered and activated in SessionRegistry, and the queue u20b5_2 running tasks against
 * registered sessions. Results are read back through each session's ᄛ() fields (foreground,
 * volume, lastActivity, states, changedStates), polling with await where they appear only later.
 * Each test removes its sessions from the registry singleton in a finally block, so later tests
 * start without them.
 */
package com.iab.omid.library.mmadbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.view.View;

import com.iab.omid.library.mmadbridge.adsession.u130b;
import com.iab.omid.library.mmadbridge.tracking.ContextHolder;
import com.iab.omid.library.mmadbridge.tracking.SessionClock;
import com.iab.omid.library.mmadbridge.tracking.SessionRegistry;
import com.iab.omid.library.mmadbridge.walking.u1bd0.u119f_2;
import com.iab.omid.library.mmadbridge.walking.u1bd0.u1d19;
import com.iab.omid.library.mmadbridge.walking.u1bd0.u2095_2;
import com.iab.omid.library.mmadbridge.walking.u1bd0.u20b5_2;
import com.iab.omid.library.mmadbridge.walking.u1bd0.u584;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

/** OMID signals: activation, the session registry, and the publish queue. */
@RunWith(RobolectricTestRunner.class)
public class OmidTest {

    /**
     * Polls up to 500 times, running main-looper work and sleeping 10 ms each round, about five
     * seconds, then asserts the condition so a timeout fails the test.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void activeSessionGetsForegroundLastActivityVolumeAndItsViewState() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View adView = new View(activity);
        activity.setContentView(adView);
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Level 5 on the music stream; the session's volume is expected as 5 divided by that
        // stream's maximum, within 0.001.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);

        Activation.activate(activity);
        // The holder keeps the application context, not the activity passed to activate.
        assertSame(RuntimeEnvironment.getApplication(), ContextHolder.getInstance().getContext());
        final u130b session = new u130b(adView);
        SessionRegistry.getInstance().addSession(session);
        SessionRegistry.getInstance().activateSession(session);
        try {
            assertNotNull(session.ᄛ().foreground);
            assertEquals(5f / audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), session.ᄛ().volume, 0.001f);
            SessionClock.getInstance().updateLastTime();
            // After updateLastTime, the session's lastActivity must equal the clock's new last
            // time.
            assertEquals(SessionClock.getInstance().getLastTime(), session.ᄛ().lastActivity);
            await(() -> !session.ᄛ().states.isEmpty());
            // The first recorded state is JSON with a key equal to session.ጋ().
            assertTrue(new JSONObject(session.ᄛ().states.get(0)).has(session.ጋ()));
        } finally {
            SessionRegistry.getInstance().removeSession(session);
        }
    }

    /** The last published state, as the walker keeps it. */
    private static final class Holder implements u2095_2.u2095_3 {
        private JSONObject json;

        /**
         * Both accessors synchronize on the holder, so a value set on one thread is seen by a read
         * on another.
         */
        public synchronized JSONObject ᯐ() {
            return json;
        }

        public synchronized void ᯐ(JSONObject json) {
            this.json = json;
        }
    }

    @Test
    public void queueRunsTasksInTurnForTheirSessionsAndSendsOnlyChangedStates() throws Exception {
        final u130b a = new u130b(null);
        u130b b = new u130b(null);
        SessionRegistry.getInstance().addSession(a);
        SessionRegistry.getInstance().addSession(b);
        // Each set holds one session's ጋ() value; tasks built with onlyA are expected to affect
        // only a, and those with onlyB only b.
        HashSet<String> onlyA = new HashSet<>(Set.of(a.ጋ()));
        HashSet<String> onlyB = new HashSet<>(Set.of(b.ጋ()));
        Holder holder = new Holder();
        u20b5_2 queue = new u20b5_2();
        try {
            // Five tasks in submission order; the assertions expect two {"x":1} entries in a's
            // changedStates and none in its states, {"x":2} in b's states only, and {"x":1} left
            // in the holder.
            queue.ₕ(new u1d19(holder, onlyA, new JSONObject("{\"x\":1}"), 1));
            queue.ₕ(new u1d19(holder, onlyA, new JSONObject("{\"x\":1}"), 2));
            queue.ₕ(new u584(holder, onlyB, new JSONObject("{\"x\":2}"), 3));
            queue.ₕ(new u119f_2(holder));
            queue.ₕ(new u1d19(holder, onlyA, new JSONObject("{\"x\":1}"), 4));
            await(() -> a.ᄛ().changedStates.size() == 2);
            // One more looper pass after the count reaches two gives any further publish a chance
            // to land, so the exact-list check would catch a third entry.
            ShadowLooper.idleMainLooper();
            assertEquals(List.of("{\"x\":1}", "{\"x\":1}"), a.ᄛ().changedStates);
            assertTrue(a.ᄛ().states.isEmpty());
            assertEquals(List.of("{\"x\":2}"), b.ᄛ().states);
            assertTrue(b.ᄛ().changedStates.isEmpty());
            assertEquals("{\"x\":1}", holder.ᯐ().toString());
        } finally {
            SessionRegistry.getInstance().removeSession(a);
            SessionRegistry.getInstance().removeSession(b);
        }
    }
}
