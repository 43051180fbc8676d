// Stand-in for the analytics SDK (not available here): only the members the project calls.
// Events are taken once start() has run and written to the log with the user and device they
// belong to; the device ids come from the device-id SDK's stand-in (QimeiSDK).
package com.tencent.ydkbeacon.event.open;

import android.content.Context;
import android.util.Log;

import com.tencent.ydk.qimei.sdk.Qimei;
import com.tencent.ydk.qimei.sdk.QimeiSDK;
import com.tencent.ydkbeacon.event.UserAction;

public class BeaconReport {
    private static final BeaconReport instance = new BeaconReport();
    private String appKey;
    private String androidId = "";
    private String model = "";
    private String appVersion = "";
    private String channel = "";
    private boolean logAble;

    public static BeaconReport getInstance() {
        return instance;
    }

    public void setCollectProcessInfo(boolean collect) {
    }

    public void setAndroidID(String androidId) {
        this.androidId = androidId;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setLogAble(boolean logAble) {
        this.logAble = logAble;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setChannelID(String channel) {
        this.channel = channel;
    }

    public void start(Context context, String appKey, BeaconConfig config) {
        this.appKey = appKey;
    }

    /** Taken only after start() and with an event code. */
    public EventResult report(BeaconEvent event) {
        boolean taken = appKey != null && event.code != null && !event.code.isEmpty();
        if (taken && logAble) {
            Log.d("Beacon", (event.appKey != null ? event.appKey : appKey) + " " + event.code + " succeed=" + event.succeed
                    + " user=" + UserAction.getUserID() + " device=" + androidId + "/" + model + " app=" + appVersion
                    + "/" + channel + " " + event.params);
        }
        return new EventResult(taken);
    }

    /** The device ids for the key, null before the device-id SDK was started for it. */
    public Qimei getQimei(String appKey) {
        return QimeiSDK.getInstance(appKey).getQimei();
    }
}
