// Stand-in for the Kuaishou ad SDK, not available here: only what the ad mediation calls.
package com.kwad.sdk.api;

import com.kwad.sdk.api.model.AdExposureFailedReason;

import standin.ads.StandInAds;

/** What the interstitial, reward and splash ads share: their price and the bidding notices. */
abstract class StandInBiddingAd {
    private final int ecpm = StandInAds.ecpm;

    public int getECPM() {
        return ecpm;
    }

    public void setBidEcpm(String requestId, long bidEcpm) {
        StandInAds.notice("ks", "win " + requestId + " " + bidEcpm);
    }

    public void reportAdExposureFailed(int status, AdExposureFailedReason reason) {
        StandInAds.notice("ks", "loss " + status + " to " + reason.winEcpm);
    }
}
