/*
 * Sends a "YSDK_User_Login_Request" event through EventReporter. Each event takes the caller's
 * result code and platform name, the open id from UserManager's current login record, and two
 * values taken from the helper d. The short overload just passes an empty map to the full one.
 */
package app.user;

import app.stat.report.EventReporter;
import app.stat.report.ReportCategory;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.d;

import java.util.HashMap;
import java.util.Map;

public class LoginReporter {

    public static void reportLoginRequest(int loginResult, String currentPlatform, ePlatform queryPlatform) {
        LoginReporter.reportLoginRequest(loginResult, currentPlatform, new java.util.HashMap(), queryPlatform);
    }

    /**
     * A null paramMap is replaced with a new map. A map the caller supplies is changed in place:
     * the three keys below are added, and any existing values under those keys are overwritten.
     */
    public static void reportLoginRequest(int resultCode, String currentPlatformName, Map paramMap, ePlatform queryPlatform) {
        if (paramMap == null) {
            paramMap = new HashMap();
        }
        // A fresh record is filled by UserManager, so the open id comes from the provider's
        // record. If the provider is not ready, or onResume has not run, the record keeps its
        // default open_id instead.
        UserLoginRet loginRet = new UserLoginRet();
        UserManager.getInstance().fillLoginRecord(loginRet);
        paramMap.put("loginType", currentPlatformName);
        paramMap.put("offerid", d.k().l());
        paramMap.put("channel", d.k().f());
        // The event target is the numeric value of queryPlatform, which must be non-null. The
        // timestamp is taken when the report is sent.
        EventReporter.reportEventWithTarget("YSDK_User_Login_Request", resultCode, "user login request", queryPlatform.val(), loginRet.open_id, paramMap, System.currentTimeMillis(), true, ReportCategory.Default, "");
    }
}
