// Stand-in for the Kuaishou ad SDK, not available here: only what the ad mediation calls.
package com.kwad.sdk.api.model;

/** Why an ad was not shown: the price that won instead. */
public class AdExposureFailedReason {
    public int winEcpm;
}
