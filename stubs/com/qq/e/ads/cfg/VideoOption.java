// Stand-in for the GDT (Tencent) ad SDK, not available here: only what the ad mediation calls.
package com.qq.e.ads.cfg;

/** Video playing options; the placeholder ad plays no video. */
public class VideoOption {

    public static class Builder {
        public Builder setAutoPlayPolicy(int policy) {
            return this;
        }

        public Builder setAutoPlayMuted(boolean muted) {
            return this;
        }

        public VideoOption build() {
            return new VideoOption();
        }
    }
}
