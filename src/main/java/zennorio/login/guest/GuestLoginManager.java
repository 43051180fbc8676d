/*
 * Routes guest login calls from one process-wide instance to the module that ModuleManager
 * registers under "user_guest", as long as that module implements LoginStateListener.
 * setUserListener, login and logout each look up and cache that module on first use, then forward
 * to it, or log when none is found. getLoginRet reads only the cached reference, so it shows the
 * module's last result only after one of those three methods has looked the module up.
 */
package zennorio.login.guest;

import app.login.platform.LoginStateListener;
import app.model.sdk.core.common.util.ApiErrorMessages;
import app.log.Logger2;
import sdk.module.ModuleBase;
import sdk.module.ModuleManager;

import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

/**
 * 游客登录
 */
public class GuestLoginManager {

    /**
     * Volatile so that the double-checked locking in getInstance gives other threads a fully
     * constructed object.
     */
    private static volatile GuestLoginManager instance = null;

    private LoginStateListener guestLogin;

    private GuestLoginManager() {

    }

    /**
     * A null result is not cached, so a module registered later is found on the next call; a
     * module under that name that does not implement LoginStateListener also yields null.
     */
    private LoginStateListener getGuestLogin() {
        if (guestLogin != null) {
            return guestLogin;
        }
        ModuleManager mm = ModuleManager.getInstance();
        if (mm != null) {
            ModuleBase login = mm.getModule("user_guest");
            if (login instanceof LoginStateListener) {
                guestLogin = (LoginStateListener) login;
            }
        }
        return guestLogin;
    }


    public static GuestLoginManager getInstance() {
        if (instance == null) {
            synchronized (GuestLoginManager.class) {
                if (instance == null) {
                    instance = new GuestLoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取登录返回
     *
     * @return 登录返回
     */
    public UserLoginRet getLoginRet() {
        // With no module looked up yet, the caller gets a new result with ret 1 and flag 1005
        // instead of null.
        UserLoginRet result;
        if (guestLogin != null) {
            result = guestLogin.getLastLoginRet();
        } else {
            result = new UserLoginRet();
            result.ret = 1;
            result.flag = 1005;
        }

        return result;
    }

    /**
     * 设置回调
     *
     * @param listener 回调
     */
    public void setUserListener(UserListener listener) {
        LoginStateListener loginStateListener = getGuestLogin();
        if (loginStateListener != null) {
            loginStateListener.setUserListener(listener);
        } else {
            Logger2.info("YSDK_LOGIN_GUEST", ApiErrorMessages.describe("setUserListener"));
        }
    }

    /**
     * 游客登录
     */
    public void login() {

        LoginStateListener loginStateListener = getGuestLogin();
        if (loginStateListener != null) {
            loginStateListener.login();
        } else {
            Logger2.error("YSDK_LOGIN_GUEST", ApiErrorMessages.describe("login"));
        }
    }


    /**
     * 退出
     */
    public void logout() {
        LoginStateListener loginStateListener = getGuestLogin();
        if (loginStateListener != null) {
            loginStateListener.logout();
        } else {
            Logger2.error("YSDK_LOGIN_GUEST", ApiErrorMessages.describe("logout"));
        }
    }

}
