// Stand-in for the OMID partner SDK (com.iab.omid.library.mmadbridge; not served by any registry
// under this namespace, and its obfuscated members match no published build). The tree
// walker: while started, it measures each active session's ad view every 200 ms on the main thread
// and queues the state for publishing (the first time after a start always, later only when it
// changed); stopping clears the last state.
package com.iab.omid.library.mmadbridge.walking;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.iab.omid.library.mmadbridge.adsession.u130b;
import com.iab.omid.library.mmadbridge.tracking.SessionRegistry;
import com.iab.omid.library.mmadbridge.walking.u1bd0.u119f_2;
import com.iab.omid.library.mmadbridge.walking.u1bd0.u1d19;
import com.iab.omid.library.mmadbridge.walking.u1bd0.u2095_2;
import com.iab.omid.library.mmadbridge.walking.u1bd0.u20b5_2;
import com.iab.omid.library.mmadbridge.walking.u1bd0.u584;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;

public final class u1bd0_2 implements Runnable {
    private static final u1bd0_2 instance = new u1bd0_2();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final u20b5_2 queue = new u20b5_2();
    private final LastState lastState = new LastState();
    private boolean running;
    private boolean first;

    public static u1bd0_2 ᯐ() {
        return instance;
    }

    /** Starts walking. */
    public void ք() {
        if (!running) {
            running = true;
            first = true;
            handler.post(this);
        }
    }

    /** Pauses walking. */
    public void ᄛ() {
        running = false;
        handler.removeCallbacks(this);
    }

    /** Stops walking and forgets the last state. */
    public void ᴙ() {
        ᄛ();
        queue.ₕ(new u119f_2(lastState));
    }

    @Override
    public void run() {
        JSONObject state = new JSONObject();
        HashSet<String> ids = new HashSet<>();
        try {
            for (u130b session : SessionRegistry.getInstance().getActiveSessions()) {
                View view = session.ᙅ();
                Rect rect = new Rect();
                boolean shown = view != null && view.getGlobalVisibleRect(rect);
                state.put(session.ጋ(), new JSONObject().put("x", rect.left).put("y", rect.top)
                        .put("width", rect.width()).put("height", rect.height()).put("shown", shown));
                ids.add(session.ጋ());
            }
        } catch (JSONException ignored) {
            // names and numbers only; cannot happen
        }
        if (!ids.isEmpty()) {
            long now = System.currentTimeMillis();
            queue.ₕ(first ? new u584(lastState, ids, state, now) : new u1d19(lastState, ids, state, now));
            first = false;
        }
        if (running) {
            handler.postDelayed(this, 200);
        }
    }

    /** The last state published, which the tasks compare with and replace on a worker thread. */
    private static final class LastState implements u2095_2.u2095_3 {
        private JSONObject json;

        @Override
        public synchronized JSONObject ᯐ() {
            return json;
        }

        @Override
        public synchronized void ᯐ(JSONObject json) {
            this.json = json;
        }
    }
}
