// Stand-in for the Sigmob ad SDK, not available here: only what the ad mediation calls.
package com.sigmob.windad;

public class WindAdOptions {

    public WindAdOptions(String appId, String appKey, boolean usePersonalizedAdvertising) {
    }
}
