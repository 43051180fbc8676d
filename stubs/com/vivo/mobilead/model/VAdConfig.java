// Stand-in for the vivo ad SDK, not available here: only what the ad mediation calls.
package com.vivo.mobilead.model;

/** The SDK's settings; the stand-in reads no device data, so it keeps none. */
public class VAdConfig {

    public static class Builder {
        public Builder setMediaId(String mediaId) {
            return this;
        }

        public Builder setDebug(boolean debug) {
            return this;
        }

        public Builder setCustomController(VCustomController controller) {
            return this;
        }

        public VAdConfig build() {
            return new VAdConfig();
        }
    }
}
