// Stand-in for the Baidu mobile ads SDK, not available here: only what the ad mediation calls.
package com.baidu.mobads.sdk.api;

/** How the download dialog looks; the placeholder ad downloads nothing. */
public class BDDialogParams {

    public static class Builder {
        public Builder setDlDialogType(int type) {
            return this;
        }

        public Builder setDlDialogAnimStyle(int style) {
            return this;
        }

        public BDDialogParams build() {
            return new BDDialogParams();
        }
    }
}
