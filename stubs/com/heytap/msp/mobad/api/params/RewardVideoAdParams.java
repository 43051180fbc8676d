// Stand-in for the OPPO (HeyTap) mobile ads SDK, not available here: only what the ad mediation calls.
package com.heytap.msp.mobad.api.params;

/** Request options; the placeholder ad answers at once whatever they say. */
public class RewardVideoAdParams {

    public static class Builder {
        public Builder setFetchTimeout(long timeoutMs) {
            return this;
        }

        public RewardVideoAdParams build() {
            return new RewardVideoAdParams();
        }
    }
}
