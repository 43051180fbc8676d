/*
 * Fills a caller's raw Map with report fields, one helper per group: app identity, login outcome,
 * account key, device, network, package, event, time and qimei36. Each helper only calls put, so
 * the map must be mutable and non-null, and a key already present is overwritten. addErrorParams
 * chains the common, device and time groups.
 */
package app.stat.report;

import android.os.Build;

import app.device.network.DeviceInfo2;
import app.device.network.NetworkUtils;

import com.tencent.ysdk.shell.framework.d;

import java.util.Map;

/**
 * The fields every reported event carries, put into the event's map.
 */
public class ReportFields {
    public static void addCommonParams(Map params) {
        params.put("appid", d.k().n());
        params.put("channel", d.k().f());
        params.put("sdkVersion", d.k().p());
    }

    public static void addLoginParams(int retCode, String msg, int platform, String openId, Map params) {
        // Numeric fields go in as text through String.valueOf, so retCode -1 becomes "-1".
        params.put("ret", String.valueOf(retCode));
        params.put("msg", msg);
        params.put("platform", String.valueOf(platform));
        params.put("openid", openId);
    }

    public static void addAccountParams(Map params, String openId, int platform) {
        // One key joins platform and openId with an underscore: platform 2 and openId "abc" give
        // "2_abc", and a null openId gives "2_null".
        params.put("account", platform + "_" + openId);
    }

    public static void addDeviceParams(Map params) {
        params.put("model", DeviceInfo2.getDeviceModel());
        params.put("osVersion", DeviceInfo2.getOsVersion());
        params.put("brand", Build.BRAND);
    }

    public static void addNetworkParams(Map params) {
        params.put("network", NetworkUtils.getActiveNetworkTypeName(d.k().e()));
    }

    public static void addAppParams(Map params) {
        params.put("packageName", d.k().i());
        params.put("appVersion", d.k().j());
    }

    public static void addEventParams(Map params, String eventName, long startTime, int retCode, String msg, int platform, Map extra) {
        params.put("eventName", eventName);
        params.put("startTime", String.valueOf(startTime));
    }

    public static void addTimeParams(Map params) {
        // Stamped with wall-clock milliseconds when this helper runs, not when the event itself
        // happened.
        params.put("reportTime", String.valueOf(System.currentTimeMillis()));
    }

    public static void addExtraParams(Map params) {
        params.put("qimei36", DeviceInfo2.getQimei36());
    }

    public static void addErrorParams(Map params) {
        addCommonParams(params);
        addDeviceParams(params);
        addTimeParams(params);
    }
}
