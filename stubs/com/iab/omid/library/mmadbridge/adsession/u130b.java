// Stand-in for the OMID partner SDK (com.iab.omid.library.mmadbridge; not served by any registry
// under this namespace, and its obfuscated members match no published build). An ad session:
// its id, the ad view it measures and the publisher that hands its signals on to the ad (logged,
// and the latest of each kept).
package com.iab.omid.library.mmadbridge.adsession;

import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class u130b {
    private final String id = UUID.randomUUID().toString();
    private final View adView;
    private final Publisher publisher = new Publisher();

    public u130b(View adView) {
        this.adView = adView;
    }

    /** The publisher of this session's signals. */
    public Publisher ᄛ() {
        return publisher;
    }

    /** The ad view. */
    public View ᙅ() {
        return adView;
    }

    /** The session id. */
    public String ጋ() {
        return id;
    }

    public final class Publisher {
        public Boolean foreground;
        public Date lastActivity;
        public Float volume;
        /** View states published because they changed, in order. */
        public final List<String> changedStates = new ArrayList<>();
        /** View states published whatever they were before, in order. */
        public final List<String> states = new ArrayList<>();

        public void ᯐ(boolean isForeground) {
            foreground = isForeground;
            log("foreground " + isForeground);
        }

        public void ᯐ(Date lastActivityTime) {
            lastActivity = lastActivityTime;
            log("last activity " + lastActivityTime);
        }

        public void ᯐ(float deviceVolume) {
            volume = deviceVolume;
            log("volume " + deviceVolume);
        }

        public void ᯐ(String json, long timestamp) {
            changedStates.add(json);
            log("state changed at " + timestamp + ": " + json);
        }

        public void ₕ(String json, long timestamp) {
            states.add(json);
            log("state at " + timestamp + ": " + json);
        }

        private void log(String message) {
            Log.d("OMID", id + " " + message);
        }
    }
}
