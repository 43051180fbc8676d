// Stand-in for the Baidu mobile ads SDK, not available here: only what the ad mediation calls.
package com.baidu.mobads.sdk.api;

import standin.ads.StandInAds;

/** What the interstitial, reward and splash ads share: their price and the bidding notices. */
abstract class StandInBiddingAd {
    private final int ecpm = StandInAds.ecpm;

    /** The price in cents, as text. */
    public String getECPMLevel() {
        return String.valueOf(ecpm);
    }

    public void biddingSuccess(String secondPrice) {
        StandInAds.notice("ssp", "win " + secondPrice);
    }

    public void biddingFail(String reason) {
        StandInAds.notice("ssp", "loss " + reason);
    }
}
