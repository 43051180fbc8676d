// Stand-in for the Baidu mobile ads SDK, not available here: only what the ad mediation calls.
package com.baidu.mobads.sdk.api;

import android.content.Context;

public class BDAdConfig {

    /** Starts the SDK; the stand-in needs nothing to start. */
    public void init() {
    }

    public static class Builder {
        public Builder setAppName(String appName) {
            return this;
        }

        public Builder setAppsid(String appsid) {
            return this;
        }

        public Builder setDialogParams(BDDialogParams params) {
            return this;
        }

        public BDAdConfig build(Context context) {
            return new BDAdConfig();
        }
    }
}
