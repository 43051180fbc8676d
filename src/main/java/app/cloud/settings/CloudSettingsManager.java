/*
 * Pulls cloud configuration from the server, applies it and reports request and response events.
 * pullCloudSettings builds a CloudRequest for scene 0, the start-up pull with device and app
 * details, or scene 1, the pull after login with account details, and hands it to k.a() together
 * with a CloudResultHandler. That handler applies the config through b.a() and reports the cloud
 * and switch events. Scene 0 also starts the wake-up flow from cloud settings and stored counters,
 * and its request carries computeSoMd5's hash of the YSDK native library. Creating the singleton
 * registers a login listener, so successful logins trigger scene 1 pulls.
 */
package app.cloud.settings;

import app.device.network.DeviceInfo2;
import app.device.network.NetworkUtils;
import app.device.common.FileUtils;
import app.log.Logger2;
import sdk.core.impl.internal.base.packages.PackageUtils;
import app.model.sdk.core.common.util.ApiErrorMessages;
import app.device.util.PrefsStore;
import app.model.sdk.core.common.util.StringUtils;
import sdk.core.impl.internal.module.cloud.settings.request.CloudRequest;
import sdk.core.impl.internal.module.cloud.settings.request.CloudSettingsRequest;
import sdk.core.impl.internal.module.cloud.settings.request.CloudSettingsResponse;
import app.wakeup.WakeUpConfig;
import app.wakeup.WakeUpManager;
import app.wakeup.WakeUpRecord;
import app.stat.report.EventReporter;
import app.stat.report.ReportCategory;
import app.stat.report.ReportStatus.ErrorCode;
import sdk.core.impl.internal.module.report.ReportEnvironment;
import app.user.LoginListener;
import app.user.UserManager;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.d;
import com.tencent.ysdk.shell.framework.g.a_2;
import com.tencent.ysdk.shell.framework.g.b;
import com.tencent.ysdk.shell.framework.k.h;
import com.tencent.ysdk.shell.framework.k.k;

import dalvik.system.PathClassLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloudSettingsManager {
    private static volatile CloudSettingsManager instance;
    /**
     * Directories from java.library.path, each ending in '/', computed once when the singleton is
     * built; null when the property is unset. computeSoMd5 searches them as a fallback.
     */
    private final String[] libraryPaths = splitLibraryPath();

    /**
     * Receives the reply to one CloudRequest and keeps that request, so the reply is handled with
     * the scene, platform and openId it was sent with.
     */
    private class CloudResultHandler implements h {
        private CloudRequest request = null;

        public CloudResultHandler(CloudRequest cloudRequest) {
            this.request = cloudRequest;
        }

        @Override
        public void a(Object obj) {
            // The framework passes the reply as Object; the cast requires a CloudSettingsResponse,
            // and any other type throws ClassCastException.
            handleResponse((CloudSettingsResponse) obj);
        }

        public void handleResponse(CloudSettingsResponse cloudSettingsResponse) {
            Logger2.d(cloudSettingsResponse.toString());
            // Config is applied only when errorCode is 0 and configInfo is non-empty; the events below
            // are reported in every case.
            if (cloudSettingsResponse.errorCode == 0 && !StringUtils.isEmpty(cloudSettingsResponse.configInfo)) {
                Logger2.d("YSDK Settings", "parse config");
                // The request's platform and openId are handed to b.a() before the config string
                // itself.
                b.a().a(this.request.platform, this.request.openId);
                b.a().a(cloudSettingsResponse.configInfo);
            }
            Map hashMap = new HashMap();
            // The event's extra data carries only the scene of the original request.
            hashMap.put("scene", String.valueOf(this.request.scene));
            UserLoginRet loginRecord = UserManager.getInstance().getLoginRecord();
            // platform first holds the login flag and is then overwritten with the platform to
            // report.
            int platform = loginRecord.flag;
            int retCode = cloudSettingsResponse.flag;
            String msg = cloudSettingsResponse.message;
            String openId;
            // A record with flag 0 reports its own platform and open_id; otherwise the request's
            // platform is used with an empty openId. Example: a scene 0 pull before login reports
            // request.platform, which scene 0 never sets, together with openId "".
            if (platform == 0) {
                platform = loginRecord.platform;
                openId = loginRecord.open_id;
            } else {
                platform = this.request.platform;
                openId = "";
            }
            EventReporter.reportEvent("YSDK_CLOUD", retCode, msg, platform, openId, hashMap, System.currentTimeMillis(), false);
            // The switch-response event follows YSDK_CLOUD for every reply, failed ones included.
            CloudSettingsManager.this.reportSwitchResponse(cloudSettingsResponse);
        }
    }

    /**
     * Registered once in the constructor; pulls scene 1 settings when a login arrives with ret 0
     * and flag 0.
     */
    private class LoginStateWatcher implements LoginListener {
        private LoginStateWatcher() {
        }

        @Override
        public void OnLoginNotify(UserLoginRet userLoginRet) {
            if (userLoginRet.ret == 0 && userLoginRet.flag == 0) {
                CloudSettingsManager.this.pullCloudSettings(1);
            }
        }
    }

    private CloudSettingsManager() {
        UserManager.addInnerListener(new LoginStateWatcher());
    }

    /**
     * Example: "/system/lib:/vendor/lib/" becomes {"/system/lib/", "/vendor/lib/"}; the trailing
     * slash lets a file name be appended directly.
     */
    private static String[] splitLibraryPath() {
        String property = System.getProperty("java.library.path");
        if (property == null) {
            return null;
        }
        String[] split = property.split(":");
        for (int i = 0; i < split.length; i++) {
            if (!split[i].endsWith("/")) {
                split[i] = split[i] + "/";
            }
        }
        return split;
    }

    /**
     * The login record is copied into a fresh UserLoginRet, so the event carries the current
     * platform and open_id and no extra data.
     */
    private void reportSwitchRequest() {
        UserLoginRet userLoginRet = new UserLoginRet();
        UserManager.getInstance().fillLoginRecord(userLoginRet);
        EventReporter.reportEventWithTarget("YSDK_Switch_Request", 0, "pull switch request", userLoginRet.platform, userLoginRet.open_id, null, System.currentTimeMillis(), true, ReportCategory.Default, "");
    }

    public static CloudSettingsManager getInstance() {
        if (instance == null) {
            synchronized (CloudSettingsManager.class) {
                if (instance == null) {
                    instance = new CloudSettingsManager();
                }
            }
        }
        return instance;
    }

    private void reportSwitchResponse(CloudSettingsResponse cloudSettingsResponse) {
        UserLoginRet userLoginRet = new UserLoginRet();
        UserManager.getInstance().fillLoginRecord(userLoginRet);
        Map hashMap = new HashMap();
        // A null reply is still reported, as result -1 with request_status -1 and the
        // PULL_CONFIG_RESPONSE_NULL code as error_code.
        if (cloudSettingsResponse == null) {
            hashMap.put("request_status", String.valueOf(-1));
            hashMap.put("error_code", String.valueOf(ErrorCode.PULL_CONFIG_RESPONSE_NULL.getCode()));
            EventReporter.reportEventWithTarget("YSDK_Switch_Receive", -1, "pull switch response", userLoginRet.platform, userLoginRet.open_id, hashMap, System.currentTimeMillis(), true, ReportCategory.Default, "");
            return;
        }
        int requestStatus = cloudSettingsResponse.errorCode;
        // Success adds the switch config to the event; any other errorCode value is reported as-is with
        // result -1 and no config.
        if (requestStatus == 0) {
            hashMap.put("request_status", String.valueOf(requestStatus));
            addConfigInfo(hashMap, cloudSettingsResponse.configInfo);
            EventReporter.reportEventWithTarget("YSDK_Switch_Receive", 0, "pull switch response succ", userLoginRet.platform, userLoginRet.open_id, hashMap, System.currentTimeMillis(), true, ReportCategory.Default, "");
            return;
        }
        // Example: errorCode 3 is sent as result -1 with request_status "3".
        hashMap.put("request_status", String.valueOf(requestStatus));
        EventReporter.reportEventWithTarget("YSDK_Switch_Receive", -1, "pull switch response fail", userLoginRet.platform, userLoginRet.open_id, hashMap, System.currentTimeMillis(), true, ReportCategory.Default, "");
    }

    /**
     * Adds switch_status, holding the raw config string, and icon_switch_status, "1" when the
     * YSDK_ICON_SWITCH setting is true and "0" otherwise, with false as the default. Nothing is
     * added when configInfo is null or empty.
     */
    private void addConfigInfo(Map map, String configInfo) {
        if (!TextUtils.isEmpty(configInfo)) {
            if (map == null) {
                map = new HashMap();
            }
            // An exception is logged, and any entry already added stays in the map.
            try {
                Logger2.d("YSDK Settings", "configInfo = " + configInfo);
                map.put("switch_status", configInfo);
                map.put("icon_switch_status", a_2.a("YSDK_ICON_SWITCH", false) ? "1" : "0");
            } catch (Exception e) {
                Logger2.e("YSDK Settings", e.getLocalizedMessage());
            }
        }
    }

    /**
     * Builds a WakeUpConfig from cloud settings, stored wake history and installed-package info,
     * and hands it to WakeUpManager.wakeUp.
     */
    private void pullCloudSettingsAfterStart() {
        Logger2.d("YSDK Settings", "pullCloudSettingsAfterStart");
        boolean wakeSwitch = true;
        // Only a YSDK_WAKE_SWITCH value of exactly 1 turns waking on; the default 0 or any other
        // value leaves it off.
        if (a_2.a("YSDK_WAKE_SWITCH", 0) != 1) {
            wakeSwitch = false;
        }
        // Wake count and retry count each default to 3 when the setting is absent.
        int wakeTimes = a_2.a("YSDK_WAKE_TIMES", 3);
        int retryTimes = a_2.a("YSDK_WAKE_RETRY_TIMES", 3);
        // Long.MAX_VALUE is both the lookup default and the fallback given to parseLongOrDefault.
        long minVersionCode = ApiErrorMessages.parseLongOrDefault(a_2.a("YSDK_WAKE_YYB_MIN_VER", Long.toString(Long.MAX_VALUE)), Long.MAX_VALUE);
        // Last wake time and count come from PrefsStore and are 0 when never stored; together they
        // form the WakeUpRecord in the config.
        long lastWakeTime = ((Long) PrefsStore.get("KEY_LAST_WAKE_TIME_STAMP", Long.valueOf(0))).longValue();
        int lastWakeCount = ((Integer) PrefsStore.get("KEY_LAST_WAKE_COUNT", Integer.valueOf(0))).intValue();
        // Looks up a fixed package with the context from d.k().e(); the resulting PackageInfo goes
        // into the config as returned.
        PackageInfo packageInfo = PackageUtils.getPackageInfo(d.k().e(), "com.tencent.android.qqdownloader");
        WakeUpRecord wakeUpRecord = new WakeUpRecord(lastWakeTime, lastWakeCount);
        WakeUpConfig wakeUpConfig = new WakeUpConfig(wakeSwitch, wakeTimes, retryTimes, minVersionCode, packageInfo, wakeUpRecord);
        WakeUpManager.getInstance().wakeUp(wakeUpConfig);
    }

    /**
     * Any scene other than 0 or 1, and scene 1 without a login record whose flag is 0, returns
     * before sending or reporting anything.
     */
    public void pullCloudSettings(int scene) {
        Logger2.d("YSDK Settings", "pullCloudSettings：" + scene);
        CloudRequest cloudRequest = new CloudRequest();
        cloudRequest.appId = d.k().n();
        CloudSettingsRequest cloudSettingsRequest;
        // scene 0 is the pull at start-up, scene 1 the pull after a login
        if (scene == 0) {
            cloudRequest.scene = 0;
            // Only the start-up request carries the native library hash, channel, and device, OS,
            // SDK and app details.
            cloudRequest.soMd5 = computeSoMd5();
            cloudRequest.channel = d.k().f();
            cloudRequest.deviceModel = DeviceInfo2.getDeviceModel();
            // ReportEnvironment and DeviceInfo2 are initialised here, before the version code and
            // OS version are read from DeviceInfo2.
            ReportEnvironment.init();
            DeviceInfo2.init(d.k().e());
            cloudRequest.versionCode = String.valueOf(DeviceInfo2.getVersionCode());
            cloudRequest.osVersion = DeviceInfo2.getOsVersion();
            cloudRequest.sdkVersion = d.k().p();
            cloudRequest.appVersion = d.k().j();
            cloudRequest.packageName = d.k().i();
            cloudRequest.networkName = NetworkUtils.getNetworkName(d.k().e());
            // Each request gets its own handler holding this CloudRequest, so its reply is
            // reported with the scene it was sent for.
            cloudSettingsRequest = new CloudSettingsRequest(cloudRequest, new CloudResultHandler(cloudRequest));
            k.a().a(cloudSettingsRequest);
            // The wake-up flow runs only for scene 0 pulls, after the request has been handed to
            // k.a().
            pullCloudSettingsAfterStart();
        } else if (scene == 1) {
            cloudRequest.scene = 1;
            UserLoginRet loginRecord = UserManager.getInstance().getLoginRecord();
            // Only a login record with flag 0 supplies the openId, platform and registration
            // channel.
            if (loginRecord.flag != 0) {
                return;
            }
            cloudRequest.openId = loginRecord.open_id;
            cloudRequest.platform = loginRecord.platform;
            cloudRequest.regChannel = loginRecord.getRegChannel();
            cloudSettingsRequest = new CloudSettingsRequest(cloudRequest, new CloudResultHandler(cloudRequest));
            k.a().a(cloudSettingsRequest);
        } else {
            return;
        }
        // Reached only after a request was handed to k.a(), for scene 0 and scene 1 alike.
        reportSwitchRequest();
    }

    /**
     * Locates the YSDK native library and returns FileUtils.md5Hex of it, or "" when no
     * candidate file exists.
     */
    public String computeSoMd5() {
        String str;
        File file;
        String str2 = "";
        Logger2.d("YSDK Settings", "getSoMd5");
        String libPath = str2;
        try {
            // nativeLibraryDir is read only above API level 8; any exception is printed and leaves
            // libPath empty.
            if (Build.VERSION.SDK_INT > 8) {
                libPath = d.k().e().getApplicationInfo().nativeLibraryDir;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without a directory, the class loader's findLibrary gives the path, which requires the
        // loader from d.k().b() to be a PathClassLoader. With a directory, the platform file name
        // is appended, e.g. "libYSDK.so" on Android.
        if (libPath == null || libPath.equals(str2)) {
            libPath = ((PathClassLoader) d.k().b().getClassLoader()).findLibrary("YSDK");
        } else {
            libPath = libPath + "/" + System.mapLibraryName("YSDK");
        }
        File libFile = new File(libPath);
        Logger2.e("YSDK Settings", Boolean.valueOf(libFile.exists()));
        if (libFile.exists()) {
            file = libFile;
        } else {
            str = System.mapLibraryName("YSDK");
            Logger2.d("YSDK Settings", str.toString());
            List arrayList = new ArrayList();
            // Each java.library.path directory is tried in order and the first existing file wins;
            // with no match, file keeps the missing first candidate, so the result is "".
            file = libFile;
            // fall back to the directories listed in java.library.path
            for (String libDir : this.libraryPaths) {
                String candidatePath = libDir + str;
                arrayList.add(candidatePath);
                if (new File(candidatePath).exists()) {
                    file = new File(candidatePath);
                    break;
                }
            }
        }
        Logger2.d("YSDK Settings", file.toString());
        if (file.exists()) {
            str = FileUtils.md5Hex(file);
        } else {
            str = str2;
        }
        Logger2.d("YSDK Settings", str);
        return str;
    }
}
