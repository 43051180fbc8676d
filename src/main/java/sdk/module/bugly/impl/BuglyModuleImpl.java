/*
 * Sets up crash reporting when the module is created and supplies extra data to each crash report.
 * init2() checks a switch, then configures and starts CrashReport with a crash callback. It also
 * ties the report's user id to each login and writes a value to shared preferences on the thread
 * pool. At crash time the callback logs the crash and asks the listener, if one is set, for an
 * extra message and bytes, and falls back to native calls otherwise.
 */
package sdk.module.bugly.impl;

import app.log.Logger2;

import app.device.network.DeviceInfo2;
import app.user.LoginListener;
import app.user.UserManager;
import app.thread.ThreadManager;

import android.content.SharedPreferences;

import com.tencent.bugly.opengame.crashreport.CrashReport;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.FrameworkContext;
import com.tencent.ysdk.shell.framework.g.a_2;

import java.util.HashMap;
import java.util.Map;

import sdk.module.ModuleBase;
import sdk.module.bugly.BuglyModule;
import sdk.module.bugly.BuglyNative;

public class BuglyModuleImpl extends ModuleBase implements BuglyModule {
    /**
     * Read at crash time, so a listener set after init2() still supplies the extras.
     */
    private BuglyListener listener = null;

    public BuglyModuleImpl() {
        this.name = "bugly";
    }

    /**
     * Codes 0 to 3 get names, e.g. 2 logs "JAVA_NATIVE"; any other code logs "unknown".
     */
    private void logCrash(int crashType, String errorType, String errorMessage, String errorStack) {
        String crashTypeName;
        if (crashType == 0) {
            crashTypeName = "JAVA_CRASH";
        } else if (crashType == 1) {
            crashTypeName = "JAVA_CATCH";
        } else if (crashType == 2) {
            crashTypeName = "JAVA_NATIVE";
        } else if (crashType == 3) {
            crashTypeName = "JAVA_U3D";
        } else {
            crashTypeName = "unknown";
        }

        Logger2.error("YSDK_BUGLY", "Crash Happen Type:" + crashType + " TypeName:" + crashTypeName);
        Logger2.error("YSDK_BUGLY", "errorType:" + errorType);
        Logger2.error("YSDK_BUGLY", "errorMessage:" + errorMessage);
        Logger2.error("YSDK_BUGLY", "errorStack:" + errorStack);
    }

    /**
     * A set listener takes precedence. Without one the native call is used, and if its library
     * isn't linked, the UnsatisfiedLinkError yields an empty string instead of failing the report.
     */
    private String getCrashExtMessage() {
        String extMsgStr;
        Logger2.debug("YSDK_DOCTOR", "OK-OnCrashExtMessageNotify");
        if (this.listener != null) {
            Logger2.debug("YSDK_BUGLY", "mBuglyListener.OnCrashExtMessageNotify");
            extMsgStr = this.listener.OnCrashExtMessageNotify();
        } else {
            try {
                Logger2.debug("YSDK_BUGLY", "BuglyNativeListener.OnCrashExtMessageNotify");
                extMsgStr = BuglyNative.b();
            } catch (UnsatisfiedLinkError e) {
                Logger2.error("YSDK_DOCTOR", "ERROR-BuglyListener not set");
                extMsgStr = "";
            }
        }
        return extMsgStr;
    }

    /**
     * Follows the same order as getCrashExtMessage, giving an empty byte array when the native
     * library isn't linked.
     */
    private byte[] getCrashExtData() {
        byte[] extData;
        Logger2.debug("YSDK_DOCTOR", "OK-OnCrashExtDataNotify");
        if (this.listener != null) {
            Logger2.debug("YSDK_BUGLY", "mBuglyListener.OnCrashExtDataNotify");
            extData = this.listener.OnCrashExtDataNotify();
        } else {
            try {
                Logger2.debug("YSDK_BUGLY", "BuglyNativeListener.OnCrashExtDataNotify");
                extData = BuglyNative.a();
            } catch (UnsatisfiedLinkError e) {
                extData = "".getBytes();
                Logger2.error("YSDK_DOCTOR", "ERROR-BuglyListener not set");
            }
        }
        return extData;
    }

    @Override
    public void init2() {
        super.init2();
		// When the "YSDK_BUGLY_SWITCH" check is false, set-up stops here, with no crash reporting,
		// no login hook and no preferences write.
		if (!a_2.a("YSDK_BUGLY_SWITCH", true)) {
			Logger2.error("YSDK_BUGLY", "bugly module is closed!");
			return;
		}
        CrashReport.setDeviceModel(FrameworkContext.getInstance().getContext(), DeviceInfo2.getDeviceModel());
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(FrameworkContext.getInstance().getContext());
        strategy.setAppPackageName("com.tencent.ysdk");
        strategy.setAppVersion(FrameworkContext.getInstance().getVersion());
        strategy.setAppChannel(FrameworkContext.getInstance().getChannel());
        strategy.setAppReportDelay(5000);
        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
            // Both callbacks are synchronized on the callback object, so crashes on several
            // threads are handled one at a time.
            @Override
            public synchronized Map onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
                BuglyModuleImpl.this.logCrash(crashType, errorType, errorMessage, errorStack);
                // Starts from the map the base callback gives, or an empty one if that is null. It
                // then adds the SDK version under "ysdkver" and the extra message under "extmsg",
                // overwriting any entries with the same keys.
                Map map = super.onCrashHandleStart(crashType, errorType, errorMessage, errorStack);
                if (map == null) {
                    map = new HashMap();
                }
                map.put("ysdkver", FrameworkContext.getInstance().getVersion());
                map.put("extmsg", BuglyModuleImpl.this.getCrashExtMessage());
                return map;
            }

            @Override
            public synchronized byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage, String errorStack) {
                BuglyModuleImpl.this.logCrash(crashType, errorType, errorMessage, errorStack);
                return BuglyModuleImpl.this.getCrashExtData();
            }
        });

        String ysdkAppId = FrameworkContext.getInstance().getQqAppId();
		// Registered with the QQ app id from FrameworkContext and the strategy built above, so the
		// callback is in place before reporting starts.
		CrashReport.initCrashReport(FrameworkContext.getInstance().getContext(), ysdkAppId, false, strategy);

        UserManager.addInnerListener(new LoginListener() {
            @Override
            public void OnLoginNotify(UserLoginRet loginRet) {
                // Each login notification replaces the report's user id with that login's open_id.
                CrashReport.setUserId(loginRet.open_id);
            }
        });

        // The preference commit runs on the thread pool, off the thread that called init2().
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                SharedPreferences.Editor editor = FrameworkContext.getInstance().getContext().getSharedPreferences("BuglySdkInfos", 0).edit();
                editor.putString("YOUR_BUGLY_SDK_APP_ID", FrameworkContext.getInstance().getVersion());
                editor.commit();
            }
        });
    }

    @Override
    public void setBuglyListener(BuglyListener listener) {
        Logger2.debug("YSDK_DOCTOR", "OK-setBuglyListener");
        this.listener = listener;
    }
}
