/*
 * Singleton keeping two lists: every added session and the sessions that have been activated.
 * activateSession and removeSession start VolumeObserver when the active list goes from empty to
 * non-empty, and stop it when the list becomes empty. Both lists are returned as read-only views,
 * so callers see later changes.
 */
package com.iab.omid.library.mmadbridge.tracking;

import com.iab.omid.library.mmadbridge.adsession.u130b;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class SessionRegistry {
    private static SessionRegistry instance = new SessionRegistry();
    private final ArrayList<u130b> activeSessions;
    private final ArrayList<u130b> allSessions;

    private SessionRegistry() {
        allSessions = new ArrayList<u130b>();
        activeSessions = new ArrayList<u130b>();
    }

    public static SessionRegistry getInstance() {
        return instance;
    }

    public boolean hasActiveSessions() {
        return activeSessions.size() > 0 ? true : false;
    }

    public void addSession(u130b adSession) {
        allSessions.add(adSession);
    }

    public Collection<u130b> getAllSessions() { return Collections.unmodifiableCollection(allSessions); }

    // Observation starts with the first active session
    public void activateSession(u130b adSession) {
        boolean hadSessions = hasActiveSessions();
        // There is no duplicate check, so activating a session twice adds two entries and one
        // removal leaves one behind. activateSession also does not add the session to the
        // all-sessions list.
        activeSessions.add(adSession);
        if (!hadSessions) {
            VolumeObserver.getInstance().start();
        }
    }

    public Collection<u130b> getActiveSessions() {
        return Collections.unmodifiableCollection(activeSessions);
    }

    // Observation stops once the last active session is removed
    public void removeSession(u130b adSession) {
        boolean hadSessions = hasActiveSessions();
        // Each remove call takes out only the first matching entry in its list; a session that was
        // never activated is simply absent from the active list.
        allSessions.remove(adSession);
        activeSessions.remove(adSession);
        if (hadSessions && !hasActiveSessions()) {
            VolumeObserver.getInstance().stop();
        }
    }
}
