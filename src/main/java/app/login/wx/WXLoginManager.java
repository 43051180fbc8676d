/*
 * Finds the WX user module by name through ModuleManager and forwards calls to it, logging an
 * error where it is absent. A single lazily made instance caches the module on its first
 * successful lookup and keeps the user listener. A listener set before the module is found is
 * handed over at lookup time, and one set afterwards is forwarded at once. When the module is
 * missing, each method falls back: a null wake-up result, a dropped record or query, an empty
 * last-login record, or a null launch record.
 */
package app.login.wx;

import android.content.Intent;

import app.model.sdk.core.common.util.ApiErrorMessages;
import sdk.module.ModuleBase;
import sdk.module.ModuleManager;
import app.login.platform.LoginStateListener;

import com.tencent.ysdk.libware.file.Logger;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.WakeupRet;

public class WXLoginManager {
    /**
     * volatile so that the double-checked creation in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile WXLoginManager instance = null;
    private LoginStateListener wxModule;
    private UserListener userListener;

    private WXLoginManager() {
    }

    /**
     * A failed lookup caches nothing, so every later call tries again; only a module that
     * implements LoginStateListener is kept.
     */
    private LoginStateListener getWxModule() {
        if (wxModule != null) {
            return wxModule;
        }
        ModuleManager manager = ModuleManager.getInstance();
        if (manager != null) {
            ModuleBase base = manager.getModule("user_wx");
            if (base instanceof LoginStateListener) {
                wxModule = (LoginStateListener) base;
                wxModule.setUserListener(userListener);
            }
        }
        return wxModule;
    }

    public static WXLoginManager getInstance() {
        if (instance == null) {
            synchronized (WXLoginManager.class) {
                if (instance == null) {
                    instance = new WXLoginManager();
                }
            }
        }
        return instance;
    }

    /** Where the module's results go; handed to the module once it is found. */
    public void setUserListener(UserListener listener) {
        userListener = listener;
        if (wxModule != null) {
            wxModule.setUserListener(listener);
        }
    }

    public WakeupRet handleIntent(Intent intent) {
        if (getWxModule() != null) {
            return getWxModule().parseWakeupIntent(intent);
        }
        Logger.e("YSDK_LOGIN_WX", ApiErrorMessages.forMethod("handleIntent"));
        return null;
    }

    public void loginWithCloudRecord(WxLoginRecord record) {
        // Without a "user_wx" module the record cannot be delivered, so an error is logged.
        LoginStateListener module = getWxModule();
        if (module == null) {
            Logger.e("YSDK_LOGIN_WX", ApiErrorMessages.forMethod("loginWithCloudRecord"));
            return;
        }
        Logger.d("YSDK_LOGIN_WX", "loginWithCloudRecord " + module.toString());
        module.onLoginNotify(record);
    }

    /**
     * 查询用户信息
     */
    public void queryUserInfo(UserRelationListener listener) {
        if (getWxModule() != null) {
            getWxModule().queryUserInfo(listener);
        } else {
            Logger.e("YSDK_LOGIN_WX", ApiErrorMessages.forMethod("queryUserInfo"));
        }
    }

    /**
     * 获取上一次的登入信息
     */
    public UserLoginRet getLoginRecord() {
        if (getWxModule() != null) {
            return getWxModule().getLastLoginRet();
        } else {
            Logger.e("YSDK_LOGIN_WX", ApiErrorMessages.forMethod("getLoginRecord"));
        }
        // Returns a fresh empty UserLoginRet rather than null, unlike getLaunchRecord.
        return new UserLoginRet();
    }

    /**
     * 获取进入游戏时的登入信息
     */
    public UserLoginRet getLaunchRecord() {
        if (getWxModule() != null) {
            // With WxUserModule behind it, this is the record stored by onLoginNotify in this run,
            // so it can be null even when the module is present.
            return getWxModule().getLoginRet();
        } else {
            Logger.e("YSDK_LOGIN_WX", ApiErrorMessages.forMethod("getLaunchRecord"));
        }
        return null;
    }
}
