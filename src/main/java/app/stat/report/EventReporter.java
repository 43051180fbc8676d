/*
 * Builds analytics events from caller data and hands them to StatManager.reportEventFull. The
 * public methods differ in where platform and open_id come from (arguments or UserManager's login
 * record) and in whether an event_type/event_target or page map is prepared. All except
 * reportError funnel into reportEventInternal, which computes elapsed time, merges the maps and
 * fills the common field sets through ReportFields in a fixed order. reportError skips that path
 * and sends a failure event directly.
 */
package app.stat.report;

import android.util.Log;

import app.state.RuntimeState;
import app.user.UserManager;
import app.device.network.DeviceInfo2;

import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.HashMap;
import java.util.Map;

public class EventReporter {
    /**
     * Fixed event name for a failed login; a null params map is swapped for an empty one before it
     * reaches reportEventWithTarget.
     */
    public static void reportLoginFail(int retCode, String msg, int platform, String openId, Map params, long startTime, boolean isRealTime, ReportCategory reportCategory, String eventTarget) {
        reportEventWithTarget("YSDK_User_Login_Fail", retCode, msg, platform, openId, params == null ? new HashMap() : params, startTime, isRealTime, reportCategory, eventTarget);
    }

    public static void reportLoginSuccess(int retCode, String msg, int platform, String openId, Map params, long startTime, boolean isRealTime, ReportCategory reportCategory, String eventTarget) {
        reportEventWithTarget("YSDK_User_Login_Success", retCode, msg, platform, openId, params == null ? new HashMap() : params, startTime, isRealTime, reportCategory, eventTarget);
    }

    /**
     * Page events always take platform and open_id from the current login record, not from
     * arguments; reportChannel must be non-null because its value fills page_type, while page_id
     * and pv_id go in as given, null included.
     */
    public static void reportPageEvent(String eventName, int retCode, String msg, Map params, long startTime, boolean isRealTime, ReportChannel reportChannel, String pageId, String pvId, ReportCategory reportCategory, String eventTarget) {
        HashMap eventParams = new HashMap();
        eventParams.put("page_id", pageId);
        eventParams.put("page_type", reportChannel.getValue());
        eventParams.put("pv_id", pvId);
        // event_target is only written when a category exists, so a target passed without a
        // category is dropped.
        if (reportCategory != null) {
            eventParams.put("event_type", reportCategory.getValue());
            eventParams.put("event_target", eventTarget);
        }
        UserLoginRet loginRecord = UserManager.getInstance().getLoginRecord();
        reportEventInternal(eventName, retCode, msg, loginRecord.platform, loginRecord.open_id, eventParams, params, startTime, isRealTime);
    }

    public static void reportEvent(String eventName, int retCode, String msg, int platform, String openId, Map params, long startTime, boolean isRealTime) {
        reportEventInternal(eventName, retCode, msg, platform, openId, null, params, startTime, isRealTime);
    }

    public static void reportEventWithTarget(String eventName, int retCode, String msg, int platform, String openId, Map params, long startTime, boolean isRealTime, ReportCategory reportCategory, String eventTarget) {
        HashMap eventParams = new HashMap();
        if (reportCategory != null) {
            eventParams.put("event_type", reportCategory.getValue());
            eventParams.put("event_target", eventTarget);
        }
        reportEventInternal(eventName, retCode, msg, platform, openId, eventParams, params, startTime, isRealTime);
    }

    public static void reportUserEvent(String eventName, int retCode, String msg, Map params, long startTime, boolean isRealTime) {
        UserLoginRet loginRecord = UserManager.getInstance().getLoginRecord();
        reportEventInternal(eventName, retCode, msg, loginRecord.platform, loginRecord.open_id, null, params, startTime, isRealTime);
    }

    public static void reportUserEventWithTarget(String eventName, int retCode, String msg, Map params, long startTime, boolean isRealTime, ReportCategory reportCategory, String eventTarget) {
        UserLoginRet loginRecord = UserManager.getInstance().getLoginRecord();
        HashMap eventParams = new HashMap();
        if (reportCategory != null) {
            eventParams.put("event_type", reportCategory.getValue());
            eventParams.put("event_target", eventTarget);
        }
        reportEventInternal(eventName, retCode, msg, loginRecord.platform, loginRecord.open_id, eventParams, params, startTime, isRealTime);
    }

    /**
     * Passes the current time as startTime, so the measured elapse is only the time until
     * reportEventInternal runs, and the event is sent in real time.
     */
    public static void reportEventDefault(String eventName, int retCode, String msg, Map params) {
        reportUserEvent(eventName, retCode, msg, params, System.currentTimeMillis(), true);
    }

    /**
     * Writes the stack trace into the caller's own map (or a fresh one when null) and sends
     * YSDK_Report_Error as failed, in real time, with elapse and size of -1 and no extra map,
     * without the ReportFields chain that reportEventInternal runs.
     */
    public static void reportError(Map params, Throwable throwable) {
        if (params == null) {
            params = new HashMap();
        }
        params.put("failedEventMessage", Log.getStackTraceString(throwable));
        ReportFields.addErrorParams(params);
        StatManager.getInstance().reportEventFull("YSDK_Report_Error", false, -1L, -1L, params, null, true);
    }

    private static void reportEventInternal(String eventName, int retCode, String msg, int platform, String openId, Map baseParams, Map params, long startTime, boolean isRealTime) {
        long elapse;
        // Only retCode 0 counts as success; any other code, negative ones included, is reported as
        // a failure.
        boolean isSuccess = retCode == 0;
        // A positive startTime gives elapsed milliseconds, e.g. startTime 1000 with a current time
        // of 1350 yields 350; zero or a negative value yields -1.
        if (startTime > 0) {
            elapse = System.currentTimeMillis() - startTime;
        } else {
            elapse = -1;
        }
        if (baseParams == null) {
            baseParams = new HashMap();
        }
        if (RuntimeState.isEnabled()) {
            baseParams.put("qimei", StatManager.getQimei());
            baseParams.put("qimei36", DeviceInfo2.getQimei36());
            baseParams.put("runEnv", "sandbox");
        }
        // Caller params are merged after the sandbox fields, so a caller key such as runEnv
        // replaces the value set above.
        if (params != null) {
            baseParams.putAll(params);
        }
        try {
            ReportFields.addCommonParams(baseParams);
            ReportFields.addLoginParams(retCode, msg, platform, openId, baseParams);
            ReportFields.addAccountParams(baseParams, openId, platform);
            ReportFields.addDeviceParams(baseParams);
            ReportFields.addNetworkParams(baseParams);
            ReportFields.addAppParams(baseParams);
            ReportFields.addEventParams(baseParams, eventName, startTime, retCode, msg, platform, params);
            ReportFields.addTimeParams(baseParams);
            ReportFields.addExtraParams(baseParams);
        } catch (Throwable e) {
            baseParams.put("failedEventName", eventName);
            reportError(baseParams, e);
        }
        // The raw params go along as the extra map, which the receiving module can check apart
        // from the merged set.
        StatManager.getInstance().reportEventFull(eventName, isSuccess, elapse, -1, baseParams, params, isRealTime);
    }
}
