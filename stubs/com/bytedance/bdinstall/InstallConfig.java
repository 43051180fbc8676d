// Stand-in for the device-registration SDK's configuration (not available here): the app id,
// channel and the register URL (the registration server; the stand-in server's in tests), the
// event listener and the SDK's preferences. No one-key-migration detection, no sub-process to sync
// from, no app language or region set.
package com.bytedance.bdinstall;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

public class InstallConfig {
    private final Context context;
    private final int appId;
    private final String channel;
    private final String registerUrl;
    private InstallEventListener eventListener;

    public InstallConfig(Context context, int appId, String channel, String registerUrl) {
        this.context = context.getApplicationContext();
        this.appId = appId;
        this.channel = channel;
        this.registerUrl = registerUrl;
    }

    public int getAppId() {
        return appId;
    }

    public String getChannel() {
        return channel;
    }

    public String getRegisterUrl() {
        return registerUrl;
    }

    public JSONObject getSyncSource() {
        return null;
    }

    public boolean isOneKeyMigrateDetectEnabled() {
        return false;
    }

    public SharedPreferences getPreferences() {
        return context.getSharedPreferences("bdinstall_config", Context.MODE_PRIVATE);
    }

    public InstallEventListener getEventListener() {
        return eventListener;
    }

    public void setEventListener(InstallEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public String getLanguage() {
        return null;
    }

    public String getRegion() {
        return null;
    }
}
