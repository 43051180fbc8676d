/*
 * Background task that may replace the holder's JSON and then updates sessions on the main thread.
 * In the background it checks the new payload against the holder's current JSON with
 * u584.u20b5_2.ₕ; if that check passes, it stores nothing and returns null. Otherwise it stores
 * the payload and returns its text. On completion, that text and the timestamp go to ᄛ().ᯐ of each
 * registered session whose ጋ() is in the copied id set.
 */
package com.iab.omid.library.mmadbridge.walking.u1bd0;

import android.text.TextUtils;

import com.iab.omid.library.mmadbridge.adsession.u130b;

import java.util.HashSet;

import org.json.JSONObject;

public class u1d19 extends com.iab.omid.library.mmadbridge.walking.u1bd0.u1bd0_2 {

    public u1d19(u2095_2.u2095_3 holder, HashSet<String> sessionIds, JSONObject json, long timestamp) {
        super(holder, sessionIds, json, timestamp);
    }

    private void ₕ(String url) {
        com.iab.omid.library.mmadbridge.tracking.SessionRegistry registry = com.iab.omid.library.mmadbridge.tracking.SessionRegistry.getInstance();
        if(registry != null) {
            for (u130b session : registry.getAllSessions()) {
                if(ᯐ.contains(session.ጋ())) {
                    session.ᄛ().ᯐ(url, ₵);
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
        // A passing check yields null, so the completion step below skips all sessions.
        if (com.iab.omid.library.mmadbridge.u584.u20b5_2.ₕ(ₕ, ᆟ.ᯐ())) {
            return null;
        }

        ᆟ.ᯐ(ₕ);

        return ₕ.toString();
    }

    @Override
    protected void ᯐ(String url) {
        // A null or empty result skips the sessions, but the callback still fires so a queue can
        // move on.
        if (!TextUtils.isEmpty(url)) {
            ₕ(url);
        }

        super.ᯐ(url);
    }
}
