/*
 * Sends analytics events through the Beacon reporting library and sets up Qimei device
 * identifiers. init reads the context, app key, channel and a switch through d.k() and g.a_2,
 * always runs initSdks, and only when the switch is on loads the native libraries, starts
 * BeaconReport and registers a login listener that sets the user ID. reportEventFull gates each
 * event on that switch and on the cloud-environment check before reportBeaconEvent submits it
 * under two keys.
 */
package app.stat.report.beacon;

import sdk.module.ModuleBase;
import app.stat.report.ReportStatus;
import app.user.UserManager;
import pritedor.FenteLioManager;
import app.device.network.DeviceInfo2;
import app.log.Logger2;

import android.content.Context;

import com.tencent.ydk.qimei.sdk.QimeiSDK;
import com.tencent.ydkbeacon.event.UserAction;
import com.tencent.ydkbeacon.event.open.BeaconConfig;
import com.tencent.ydkbeacon.event.open.BeaconEvent;
import com.tencent.ydkbeacon.event.open.BeaconReport;
import com.tencent.ydkbeacon.event.open.EventResult;
import com.tencent.ydkbeacon.event.open.EventType;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.d;

import java.util.Map;
import java.util.Set;

public class BeaconStatModule extends ModuleBase implements ReportStatus {
    /**
     * Stays true until init replaces it with the YSDK_BEACON_SWITCH value, read with true passed
     * as the second argument; reportEventFull and the login listener both consult it.
     */
    private boolean beaconEnabled = true;
    private String channelId = null;
    private Context context = null;
    private String appKey = null;

    private class LoginListener implements app.user.LoginListener {
        @Override
        public void OnLoginNotify(UserLoginRet userLoginRet) {
            // A null login result is ignored; otherwise its open_id becomes the Beacon user ID for
            // later events.
            if (userLoginRet != null) {
                if (BeaconStatModule.this.beaconEnabled) {
                    UserAction.setUserID(userLoginRet.open_id);
                } else {
                    Logger2.w("YSDK SModule", "beacon module is closed!");
                }
            }
        }
    }

    public BeaconStatModule() {
        this.name = "stat";
    }

    // Qimei is set up for both the shared key and the game's own key, with device data collection turned off.
    private void initSdks() {
        // Process info collection is switched off on BeaconReport, and the Android ID and model
        // are supplied directly from DeviceInfo2.
        BeaconReport.getInstance().setCollectProcessInfo(false);
        BeaconReport.getInstance().setAndroidID(DeviceInfo2.getAndroidId(d.k().e()));
        BeaconReport.getInstance().setModel(DeviceInfo2.getDeviceModel());
        QimeiSDK.getInstance("YOUR_BEACON_APP_KEY").getStrategy().enableOAID(false).enableIMEI(false).enableIMSI(false).enableAndroidId(false).enableMAC(false).enableCid(false).enableProcessInfo(false).enableBuildModel(false);
        QimeiSDK.getInstance("YOUR_BEACON_APP_KEY").getStrategy().setAndroidId(DeviceInfo2.getAndroidId(d.k().e())).setBuildModel(DeviceInfo2.getDeviceModel());
        QimeiSDK.getInstance("YOUR_BEACON_APP_KEY").setAppVersion(d.k().p()).init(d.k().e());
        QimeiSDK.getInstance(this.appKey).getStrategy().enableOAID(false).enableIMEI(false).enableIMSI(false).enableAndroidId(false).enableMAC(false).enableCid(false).enableProcessInfo(false).enableBuildModel(false);
        QimeiSDK.getInstance(this.appKey).getStrategy().setAndroidId(DeviceInfo2.getAndroidId(d.k().e())).setBuildModel(DeviceInfo2.getDeviceModel());
        QimeiSDK.getInstance(this.appKey).setAppVersion(d.k().p()).init(d.k().e());
    }

    /**
     * Each library is tried through d.k().b first; an UnsatisfiedLinkError is logged and the same
     * name is passed to n.a_2.b, and the second library is attempted whichever way the first went.
     */
    private void loadNativeLibs() {
        String versionName = d.k().p();
        Logger2.i("YSDK SModule", "versionName = " + versionName);
        try {
            d.k().b("libydkqmp.so");
        } catch (UnsatisfiedLinkError e) {
            Logger2.e("YSDK SModule", e);
            com.tencent.ysdk.shell.framework.n.a_2.b("libydkqmp.so");
        }
        try {
            d.k().b("libydkbeaconid.so");
        } catch (UnsatisfiedLinkError e2) {
            Logger2.e("YSDK SModule", e2);
            com.tencent.ysdk.shell.framework.n.a_2.b("libydkbeaconid.so");
        }
    }

    private boolean reportBeaconEvent(String eventName, boolean isSucceed, long elapse, long size, Map params, Map extraParams, boolean isRealTime) {
        try {
            // Detailed logging happens only when d.k().s() is true; any exception here, such as a
            // non-String key or value failing the casts, is caught so it cannot stop the report.
            if (d.k().s()) {
                StringBuilder sb = new StringBuilder();
                sb.append("eventName:" + eventName);
                sb.append(";elapse:" + elapse);
                if (params != null) {
                    for (Map.Entry entry : (Set<Map.Entry>) params.entrySet()) {
                        sb.append(";Key = " + ((String) entry.getKey()) + ", Value = " + ((String) entry.getValue()));
                    }
                }
                Logger2.i("YSDK SModule", sb.toString());
                Logger2.i("YSDK SModule", "reportEvent: commonparams " + params.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The event goes out twice: under the module's key and, with a shortened code, under the shared key.
        BeaconEvent event = BeaconEvent.builder().withIsSucceed(isSucceed).withCode(eventName).withType(isRealTime ? EventType.REALTIME : EventType.NORMAL).withParams(params).build();
        // The shared copy drops every YSDK_ and then every ysdk from the code, e.g.
        // YSDK_User_Login_Fail becomes User_Login_Fail.
        BeaconEvent sharedEvent = BeaconEvent.builder().withIsSucceed(isSucceed).withAppKey("YOUR_BEACON_APP_KEY").withCode(eventName.replace("YSDK_", "").replace("ysdk", "")).withType(isRealTime ? EventType.REALTIME : EventType.NORMAL).withParams(params).build();
        EventResult result = BeaconReport.getInstance().report(event);
        BeaconReport.getInstance().report(sharedEvent);
        // Only the module-key report decides the return value; the shared report's result is
        // discarded, and extraParams is attached to neither event.
        return result.isSuccess();
    }

    @Override
    public void init() {
        super.init();
        this.context = d.k().e();
        this.appKey = d.k().n();
        this.channelId = d.k().f();
        this.beaconEnabled = com.tencent.ysdk.shell.framework.g.a_2.a("YSDK_BEACON_SWITCH", true);
        // initSdks runs before the switch check, so Qimei is set up even when reporting is off.
        initSdks();
        if (!this.beaconEnabled) {
            Logger2.w("YSDK SModule", "stat module is closed!");
            return;
        }
        // n.a_2.a() is called before the native libraries load, and BeaconReport is configured
        // before start is invoked with the app key.
        com.tencent.ysdk.shell.framework.n.a_2.a();
        loadNativeLibs();
        BeaconReport.getInstance().setLogAble(d.k().s());
        BeaconReport.getInstance().setAppVersion(d.k().p());
        BeaconReport.getInstance().setChannelID(this.channelId);
        BeaconReport.getInstance().start(this.context, this.appKey, new BeaconConfig.Builder().build());
        // The login listener is registered only when the module is enabled.
        UserManager.addInnerListener(new LoginListener());
    }

    @Override
    public boolean reportEvent(String eventName, Map params, boolean isRealTime) {
        return reportEventFull(eventName, true, -1, -1, params, null, isRealTime);
    }

    @Override
    public boolean reportEventFull(String eventName, boolean isSucceed, long elapse, long size, Map params, Map extraParams, boolean isRealTime) {
        // Returns false when disabled, true for an event skipped in the cloud environment, and
        // otherwise the result of the module-key report.
        if (!this.beaconEnabled) {
            Logger2.w("YSDK SModule", "beacon module is closed!");
            return false;
        } else if (FenteLioManager.getInstance().isCloudEnv()) {
            // In the cloud environment only events marked with "isCloudEnv" are sent.
            if (extraParams == null || !extraParams.containsKey("isCloudEnv")) {
                if (d.k().s()) {
                    Logger2.w("YSDK SModule", "isCloudEnv and skip report " + eventName);
                }
                return true;
            }
            return reportBeaconEvent(eventName, isSucceed, elapse, size, params, extraParams, isRealTime);
        } else {
            return reportBeaconEvent(eventName, isSucceed, elapse, size, params, extraParams, isRealTime);
        }
    }

    @Override
    public String getName() {
        return "";
    }
}
