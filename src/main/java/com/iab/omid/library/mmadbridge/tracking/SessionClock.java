/*
 * Singleton that keeps the latest time read from its time source and pushes it to every active
 * session. start(context) wires a private AppStateTracker once and registers this clock as its
 * listener. After that, each move from background to foreground calls updateLastTime. The stored
 * time only moves forward, and sessions are told only after start() and only when a newer time was
 * recorded.
 */
package com.iab.omid.library.mmadbridge.tracking;

import android.content.Context;

import com.iab.omid.library.mmadbridge.adsession.u130b;
import com.iab.omid.library.mmadbridge.u584.u1d19;

import java.util.Collection;
import java.util.Date;

public class SessionClock implements AppStateTracker.AppStateListener {
    protected u1d19 timeSource;

    private Date lastTime;
    private boolean started;
    private boolean foreground;
    private AppStateTracker appStateTracker;

    private static SessionClock instance = new SessionClock(new AppStateTracker());

    private SessionClock(AppStateTracker appStateTracker) {
        timeSource = new u1d19();
        this.appStateTracker = appStateTracker;
    }

    public static SessionClock getInstance() {
        return instance;
    }

    public void start(Context context) {
        if (!started) {
            appStateTracker.register(context);
            appStateTracker.setListener(this);
            appStateTracker.start();
            // Seeds the local flag from the tracker, so the first reported change is compared
            // against the real initial state.
            foreground = appStateTracker.isForeground();
            started = true;
        }
    }

    // Records a new time whenever the app comes back to the foreground
    @Override public void onForegroundChanged(boolean isForeground) {
        if (!foreground && isForeground) {
            updateLastTime();
        }
        foreground = isForeground;
    }

    /**
     * Returns a clone, so callers cannot change the stored time; the result is null until the
     * first update.
     */
    public Date getLastTime() {
        Date lastTimeCopy = null;
        if (lastTime != null) {
            lastTimeCopy = (Date)lastTime.clone();
        }
        return lastTimeCopy;
    }

    public void updateLastTime() {
        Date now = timeSource.ₕ();
        // Keeps lastTime moving forward only: an equal or earlier reading is dropped, and no
        // session is notified.
        if (lastTime == null || now.after(lastTime)) {
            lastTime = now;
            notifySessions();
        }
    }

    private void notifySessions() {
        // updateLastTime can run before start(); in that case the time is kept, but no session is
        // told.
        if (started && lastTime != null) {
            Collection<u130b> sessions = SessionRegistry.getInstance().getActiveSessions();
            for ( u130b session : sessions ) {
                session.ᄛ().ᯐ(getLastTime());
            }
        }
    }
}
