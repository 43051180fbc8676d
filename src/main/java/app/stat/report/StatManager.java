/*
 * Routes full event reports to the module registered under "stat" and exposes the device's qimei16
 * value. The report returns false when that module is missing or is not a ReportStatus.
 */
package app.stat.report;

import app.device.network.DeviceInfo2;
import sdk.module.ModuleBase;
import sdk.module.ModuleManager;

import java.util.Map;

/**
 * Hands events to the "stat" module; false when it is not there.
 */
public class StatManager {
    private static final StatManager instance = new StatManager();

    public static StatManager getInstance() {
        return instance;
    }

    public boolean reportEventFull(String eventName, boolean isSucceed, long elapse, long size, Map params, Map extraParams, boolean isRealTime) {
        // Looked up on every call, so a module registered after this singleton was created is
        // still found.
        ModuleBase module = ModuleManager.getInstance().getModule("stat");
        return module instanceof ReportStatus
                && ((ReportStatus) module).reportEventFull(eventName, isSucceed, elapse, size, params, extraParams, isRealTime);
    }

    public static String getQimei() {
        return DeviceInfo2.getQimei16();
    }
}
