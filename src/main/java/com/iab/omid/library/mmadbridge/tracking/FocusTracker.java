/*
 * Singleton AppStateTracker that also counts the app as foreground while any active session's view
 * has window focus. It pushes each state change to the sessions held in SessionRegistry.
 * VolumeObserver starts it and stops its notifications as sessions come and go.
 */
package com.iab.omid.library.mmadbridge.tracking;

import android.view.View;

import com.iab.omid.library.mmadbridge.adsession.u130b;

import java.util.Collection;

public class FocusTracker extends AppStateTracker {
    private static FocusTracker instance = new FocusTracker();

    private FocusTracker() {
    }

    public static FocusTracker getInstance() {
        return instance;
    }

    @Override public void onStateChanged(boolean isForeground) {
        // Uses all sessions rather than only the active ones, so inactive sessions also receive
        // the new state.
        Collection<u130b> sessions = SessionRegistry.getInstance().getAllSessions();
        for (u130b session : sessions) {
            session.ᄛ().ᯐ(isForeground);
        }
    }

    // Treats the app as in the foreground while any active session's view has window focus
    @Override public boolean hasFocus() {
        Collection<u130b> sessions = SessionRegistry.getInstance().getActiveSessions();
        for (u130b session : sessions ) {
            View internalView = session.ᙅ();
            if (internalView != null && internalView.hasWindowFocus()) {
                return true;
            }
        }
        return false;
    }
}
