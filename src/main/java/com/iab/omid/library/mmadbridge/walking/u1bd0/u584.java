/*
 * Background task that only turns its JSON payload into text, without touching the holder. Back on
 * the main thread, ᯐ(String) passes that text and the timestamp to ᄛ().ₕ of every registered
 * session whose ጋ() is in the copied id set. It then notifies the callback. Unlike u1d19 it does
 * not check for empty text.
 */
package com.iab.omid.library.mmadbridge.walking.u1bd0;

import com.iab.omid.library.mmadbridge.adsession.u130b;

import java.util.HashSet;

import org.json.JSONObject;

public class u584 extends com.iab.omid.library.mmadbridge.walking.u1bd0.u1bd0_2 {

    public u584(u2095_2.u2095_3 holder, HashSet<String> sessionIds, JSONObject json, long timestamp) {
        super(holder, sessionIds, json, timestamp);
    }

    private void ₕ(String message) {
        com.iab.omid.library.mmadbridge.tracking.SessionRegistry registry = com.iab.omid.library.mmadbridge.tracking.SessionRegistry.getInstance();
        // With no registry instance, no session is updated, but the callback still runs
        // afterwards.
        if(registry != null) {
            for (u130b session : registry.getAllSessions()) {
                if(ᯐ.contains(session.ጋ())) {
                    session.ᄛ().ₕ(message, ₵);
                }
            }
        }
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return ᯐ(objects);
    }

    @Override
    protected void onPostExecute(Object result) {
        ᯐ((String)result);
    }

    protected String ᯐ(Object... params) {
        return ₕ.toString();
    }

    @Override
    protected void ᯐ(String message) {
        ₕ(message);

        super.ᯐ(message);
    }
}
