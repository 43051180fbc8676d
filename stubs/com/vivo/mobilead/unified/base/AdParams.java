// Stand-in for the vivo ad SDK, not available here: only what the ad mediation calls.
package com.vivo.mobilead.unified.base;

/** Request options; the placeholder ad is the same whatever they say. */
public class AdParams {

    public static class Builder {
        public Builder(String positionId) {
        }

        public Builder setSplashOrientation(int orientation) {
            return this;
        }

        public Builder setFetchTimeout(int timeoutMs) {
            return this;
        }

        public AdParams build() {
            return new AdParams();
        }
    }
}
