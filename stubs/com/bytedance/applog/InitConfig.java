// Stand-in for the AppLog analytics SDK (ByteDance), not available here: only what the ad mediation calls.
package com.bytedance.applog;

/** The analytics settings; the stand-in sends nothing anywhere, so it keeps none. */
public class InitConfig {

    public InitConfig(String appId, String channel) {
    }

    public void setUriConfig(int config) {
    }

    public void setEnablePlay(boolean enable) {
    }

    public void setAbEnable(boolean enable) {
    }

    public void setAutoStart(boolean autoStart) {
    }
}
