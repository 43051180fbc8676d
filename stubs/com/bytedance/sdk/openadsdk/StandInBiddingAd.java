// Stand-in for the Pangle (CSJ) ad SDK, not available here: only what the ad mediation calls.
package com.bytedance.sdk.openadsdk;

import java.util.Map;

import standin.ads.StandInAds;

/** What the splash, full-screen and reward ads share: their extra info and the bidding notices. */
abstract class StandInBiddingAd {
    private final Map<String, Object> extraInfo = StandInAds.extraInfo();

    public Map<String, Object> getMediaExtraInfo() {
        return extraInfo;
    }

    public void win(double auctionPrice) {
        StandInAds.notice("tt", "win " + auctionPrice);
    }

    public void loss(double auctionPrice, String reason, String winBidder) {
        StandInAds.notice("tt", "loss " + auctionPrice + " reason " + reason + " winner " + winBidder);
    }

    public void setPrice(double price) {
        StandInAds.notice("tt", "price " + price);
    }
}
