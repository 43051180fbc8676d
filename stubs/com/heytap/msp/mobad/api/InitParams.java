// Stand-in for the OPPO (HeyTap) mobile ads SDK, not available here: only what the ad mediation calls.
package com.heytap.msp.mobad.api;

/** The SDK's settings; the stand-in keeps none. */
public class InitParams {

    public static class Builder {
        public Builder setDebug(boolean debug) {
            return this;
        }

        public InitParams build() {
            return new InitParams();
        }
    }
}
