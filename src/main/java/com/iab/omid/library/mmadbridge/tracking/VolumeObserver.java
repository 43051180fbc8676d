/*
 * Lazily created singleton that receives volume values through ᯐ(float), stores the latest one and
 * forwards it to each active session. startObserving(context) must run before start() or stop(),
 * since both call the observer it builds. start() makes this object the FocusTracker listener,
 * starts FocusTracker and calls into walking.u1bd0_2. Foreground changes then switch between two
 * calls on that object, and stop() makes a third call and unregisters FocusTracker.
 */
package com.iab.omid.library.mmadbridge.tracking;

import android.content.Context;
import android.os.Handler;

import com.iab.omid.library.mmadbridge.adsession.u130b;
import com.iab.omid.library.mmadbridge.u1bd0.u119f_2;
import com.iab.omid.library.mmadbridge.u1bd0.u1bd0_2;
import com.iab.omid.library.mmadbridge.u1bd0.u2095_2;
import com.iab.omid.library.mmadbridge.u1bd0.u20b5_2;
import com.iab.omid.library.mmadbridge.u1bd0.u584;

import java.util.Collection;

public class VolumeObserver implements u20b5_2, AppStateTracker.AppStateListener {
    private static VolumeObserver instance;
    private float volume;

    private final u2095_2 settingsProvider;
    private final u584 observerFactory;
    private u119f_2 observer;

    private SessionRegistry registry;

    public VolumeObserver(u584 observerFactory, u2095_2 settingsProvider) {
        this.observerFactory = observerFactory;
        this.settingsProvider = settingsProvider;
        // The volume reads 0 until the first value arrives.
        volume = 0;
    }

    /**
     * The registry is looked up on first use rather than in the constructor.
     */
    private SessionRegistry getRegistry() {
        if (registry == null) {
            registry = SessionRegistry.getInstance();
        }

        return registry;
    }

    public static VolumeObserver getInstance() {
        if (instance == null) {
            u2095_2 settingsProvider = new u2095_2();
            u584 observerFactory = new u584();
            instance = new VolumeObserver(observerFactory, settingsProvider);
        }
        return instance;
    }

    public float getVolume() {
        return volume;
    }

    // Stores the new volume and forwards it to every active session
    @Override public void ᯐ(float volume) {
        this.volume = volume;
        Collection<u130b> sessions = getRegistry().getActiveSessions();
        for(u130b session : sessions) {
            session.ᄛ().ᯐ(volume);
        }
    }

    public void startObserving(Context context) {
        u1bd0_2 audioSettings = settingsProvider.ᯐ();
        // A Handler created with no arguments binds to the calling thread's Looper, so this must
        // run on a thread that has one, such as the main thread.
        observer = observerFactory.ᯐ(new Handler(), context, audioSettings, this);
    }

    @Override
    public void onForegroundChanged(boolean isForeground) {
        if (isForeground) {
            com.iab.omid.library.mmadbridge.walking.u1bd0_2.ᯐ().ք();
        } else {
            com.iab.omid.library.mmadbridge.walking.u1bd0_2.ᯐ().ᄛ();
        }
    }

    /**
     * SessionRegistry calls this when the first session is activated, and observer must already be
     * set by startObserving.
     */
    public void start() {
        FocusTracker.getInstance().setListener(this);
        FocusTracker.getInstance().start();
        com.iab.omid.library.mmadbridge.walking.u1bd0_2.ᯐ().ք();
        observer.ᯐ();
    }

    public void stop() {
        com.iab.omid.library.mmadbridge.walking.u1bd0_2.ᯐ().ᴙ();
        // unregister clears the listener and stops notifications, and the next start() sets the
        // listener and turns notifications back on.
        FocusTracker.getInstance().unregister();
        observer.ₕ();
    }
}
