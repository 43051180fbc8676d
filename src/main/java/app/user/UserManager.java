/*
 * Lazily created singleton that sends every user and login call to a UserProvider looked up from
 * ModuleManager under the name "user". Most calls follow one pattern. They resolve the provider
 * through getProvider, which caches it after the first successful lookup, then delegate to it.
 * When no provider is available they log a not-ready error and return a fallback value, such as
 * false, None, an empty string or a failure record. fillLoginRecord also checks the resumed flag,
 * which onResume sets. A static queue of LoginListener objects, which other code registers into,
 * sits beside the instance state.
 */
package app.user;

import android.app.Activity;
import android.content.Intent;

import app.log.Logger2;
import app.model.sdk.core.common.util.ApiErrorMessages;
import sdk.module.ModuleBase;
import sdk.module.ModuleManager;
import app.stat.report.EventReporter;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;

import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class UserManager
{
    /**
     * Starts true in the constructor. onResume sets it to true again, but only when a provider is
     * found. fillLoginRecord returns a failure record whenever it is false.
     */
    private boolean resumed;
    /**
     * Cached provider, filled by getProvider the first time the "user" module turns out to be a
     * UserProvider.
     */
    private UserProvider provider;
    private static volatile UserManager instance;
    /**
     * Static and created in the static initializer, so it exists before any instance and is shared
     * by every caller of addInnerListener and getInnerListeners.
     */
    private static volatile ConcurrentLinkedQueue<LoginListener> innerListeners;

    /**
     * Double-checked locking. The volatile field ensures a thread that sees a non-null instance
     * also sees it fully constructed, and the second null check inside the lock stops two threads
     * from each creating an instance.
     */
    public static UserManager getInstance()
    {
        if (instance == null)
        {
            synchronized (UserManager.class)
            {
                if (instance == null)
                {
                    instance = new UserManager();
                }
            }
        }
        return instance;
    }

    static
    {
        innerListeners = new ConcurrentLinkedQueue<LoginListener>();
    }

    private UserManager()
    {
        resumed = true;
    }

    /**
     * Returns the cached provider if there is one. Otherwise it asks ModuleManager for "user" and
     * caches the result only if it implements UserProvider. A missing manager, a missing module or
     * a module of another type yields null, and the lookup is tried again on the next call.
     */
    private UserProvider getProvider() {
        UserProvider userProvider = null;
        if (provider != null) {
            userProvider = provider;
        }
        else {
            ModuleManager moduleManager = ModuleManager.getInstance();
            if (moduleManager != null) {
                ModuleBase module = moduleManager.getModule("user");
                if ((module instanceof UserProvider)) {
                    provider = ((UserProvider)module);
                }
            }
            userProvider = provider;
        }
        return userProvider;
    }

    public void setUserListener(UserListener listener) {
        Logger2.info("YSDK_DOCTOR", "setUserListener");
        UserProvider provider = getProvider();
        if (provider != null) {
            provider.setUserListener(listener);
            return;
        }
        Logger2.error("YSDK UserAPI", ApiErrorMessages.notReady("setUserListener"));
    }

    /**
     * Returns the provider's answer, or false when no provider is available.
     */
    public boolean switchUser(boolean showLogin) {
        UserProvider provider = getProvider();
        boolean result = false;
        if (provider != null) {
            result = provider.switchUser(showLogin);
        }
        else {
            Logger2.error("YSDK UserAPI", ApiErrorMessages.notReady("switchUser"));
        }
        return result;
    }

    /**
     * Without a provider this returns a new record with ret set to 1, so callers can tell it apart
     * from a real login result.
     */
    public UserLoginRet getLoginRecord() {
        UserProvider provider = getProvider();
        UserLoginRet loginRet;

        if (provider != null) {
            loginRet = provider.getLoginRecord();
        }
        else {
            Logger2.error("YSDK UserAPI", ApiErrorMessages.notReady("getLoginRecord"));
            loginRet = new UserLoginRet();
            loginRet.ret = 1;
        }
        return loginRet;
    }

    // Copies the current login record into the given object and returns its platform.
    public int fillLoginRecord(UserLoginRet loginRet) {
        // The target object is overwritten in every branch, so callers should pass a fresh or
        // disposable record. The returned platform is None's value in both failure branches.
        UserProvider provider;
        if (resumed) {
            provider = getProvider();
            if (provider != null) {
                loginRet.copy(provider.getLoginRecord());
            }
            else {
                // Failure is marked by ret 1 and flag 3100 together with platform None.
                // LoginReporter relies on this method, so its events carry these values when the
                // provider is missing.
                Logger2.error("YSDK UserAPI", ApiErrorMessages.notReady("getLoginRecord"));
                loginRet.platform = ePlatform.None.val();
                loginRet.ret = 1;
                loginRet.flag = 3100;
            }
        }
        else {
            // Same failure fields as a missing provider, plus a msg explaining that onResume has
            // not been called.
            Logger2.error("YSDK UserAPI", "YSDKApi.onResume hava not beed called");
            loginRet.ret = 1;
            loginRet.flag = 3100;
            loginRet.platform = ePlatform.None.val();
            loginRet.msg = "YSDKApi.onResume hava not beed called";
        }
        return loginRet.platform;
    }

    public void queryUserInfo(ePlatform platform, UserRelationListener relationListener) {
        UserProvider provider = getProvider();
        if (provider != null) {
            provider.queryUserInfo(platform, relationListener);
        }
        else {
            Logger2.error(" YSDK_LOGIN_QQ", ApiErrorMessages.notReady("queryUserInfo"));
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        UserProvider provider = getProvider();
        if (provider != null) {
            provider.onActivityResult(requestCode, resultCode, data);
        }
        else {
            Logger2.error(" YSDK_LOGIN_QQ", ApiErrorMessages.notReady("onActivityResult"));
        }
    }

    /**
     * The resumed flag is set only after the provider has handled onResume. If no provider is
     * found, the flag is left as it was.
     */
    public void onResume(Activity activity) {
        UserProvider userProvider;
        if ((userProvider = this.getProvider()) != null) {
            userProvider.onResume(activity);
            this.resumed = true;
        } else {
            Logger2.error("YSDK UserAPI", ApiErrorMessages.notReady("onResume"));
        }
    }

    public void onPause(Activity activity) {
        UserProvider userProvider;
        if ((userProvider = this.getProvider()) != null) {
            userProvider.onPause(activity);
        } else {
            Logger2.error("YSDK UserAPI", ApiErrorMessages.notReady("onPause"));
        }
    }

    public void handleIntent(Intent intent) {
        UserProvider userProvider;
        if ((userProvider = this.getProvider()) != null) {
            userProvider.handleIntent(intent);
        } else {
            Logger2.error("YSDK UserAPI", ApiErrorMessages.notReady("handleIntent"));
        }
    }

    public void login(ePlatform platform) {
        Logger2.info("YSDK_DOCTOR", "login");
        UserProvider userProvider = getProvider();
        if (userProvider != null) {
            userProvider.login(platform);
        }
        else {
            Logger2.error("YSDK_LOGIN_CORE", ApiErrorMessages.notReady("login"));
        }
    }

    public void autoLogin() {
        UserProvider userProvider = getProvider();
        if (userProvider != null) {
            userProvider.autoLogin();
        }
        else {
            Logger2.error("YSDK UserAPI", ApiErrorMessages.notReady("autoLogin"));
        }
    }

    public void localLogin() {
        UserProvider userProvider = getProvider();
        if (userProvider != null) {
            userProvider.localLogin();
        }
        else {
            Logger2.error("YSDK UserAPI", ApiErrorMessages.notReady("localLogin"));
        }
    }

    public void logout() {
        UserProvider userProvider = getProvider();
        if (userProvider != null) {
            userProvider.logout();
        }
        else {
            Logger2.error("YSDK_LOGIN_CORE", ApiErrorMessages.notReady("logout"));
        }
    }

    /**
     * Falls back to ePlatform.None. Unlike the other not-ready paths, this one logs at info level
     * rather than error.
     */
    public ePlatform getLoginPlatform() {
        UserProvider userProvider = getProvider();
        ePlatform platform;
        if (userProvider != null) {
            platform = userProvider.getLoginPlatform();
        } else {
            Logger2.info(" YSDK_LOGIN_QQ", ApiErrorMessages.notReady("getLoginPlatform"));
            platform = ePlatform.None;
        }
        return platform;
    }

    public ePlatform getStartPlatform() {
        UserProvider userProvider = getProvider();
        ePlatform platform;
        if (userProvider != null) {
            platform = userProvider.getStartPlatform();
        } else {
            Logger2.error(" YSDK_LOGIN_QQ", ApiErrorMessages.notReady("getStartPlatform"));
            platform = ePlatform.None;
        }
        return platform;
    }

    /**
     * Returns an empty string, not null, when no provider exists.
     */
    public String getRegisterChannelId() {
        UserProvider userProvider;
        String channelId;
        if ((userProvider = this.getProvider()) != null) {
            channelId = userProvider.getRegisterChannelId();
        } else {
            Logger2.error("YSDK UserAPI", ApiErrorMessages.notReady("getRegisterChannelId"));
            channelId = "";
        }
        return channelId;
    }

    public void notifyLoginAsync(UserLoginRet loginRet) {
        UserProvider userProvider = getProvider();
        if (userProvider != null) {
            userProvider.notifyLoginAsync(loginRet);
        }
        else {
            Logger2.error("YSDK_LOGIN_CORE", ApiErrorMessages.notReady("notifyLoginAsync"));
        }
    }

    /**
     * Static, so it needs no provider. The three numeric fields are turned into decimal strings,
     * for example a roleLevel of 12 becomes "12". roleExt is merged last, so any key it shares
     * with the fixed fields replaces that field's value. Any exception while building or sending
     * is passed to EventReporter.reportError instead of being thrown.
     */
    public static void reportRoleInfo(String zoneId, String zoneName, String roleId, String roleName, long roleCTime, long roleLevel, long roleLevelMTime, HashMap roleExt) {
        try {
            java.util.HashMap roleHashMap = new java.util.HashMap();
            roleHashMap.put("zoneId", zoneId);
            roleHashMap.put("zoneName", zoneName);
            roleHashMap.put("roleId", roleId);
            roleHashMap.put("roleName", roleName);
            roleHashMap.put("roleCTime", String.valueOf(roleCTime));
            roleHashMap.put("roleLevel", String.valueOf(roleLevel));
            roleHashMap.put("roleLevelMTime", String.valueOf(roleLevelMTime));
            if (roleExt != null) {
                roleHashMap.putAll(roleExt);
            }
            EventReporter.reportUserEvent("YSDK_User_Role_Info", 0, "user role info", roleHashMap, System.currentTimeMillis(), true);
        }
        catch (Exception ex) {
            EventReporter.reportError(null, ex);
        }
    }

    /**
     * Returns true only when the listener is newly added. A null listener, or one already in the
     * queue, gives false. Duplicates are detected with the queue's contains, which compares using
     * equals.
     */
    public static boolean addInnerListener(LoginListener listener) {
        if (listener != null && innerListeners != null) {
            if (!innerListeners.contains(listener)) {
                Logger2.debug("YSDK UserAPI", "add innerListener");
                innerListeners.add(listener);
                return true;
            }
            Logger2.debug("YSDK UserAPI", "add innerListener again");
            return false;
        }
        Logger2.debug("YSDK UserAPI", "mInnerListener or innerListener is null");
        return false;
    }

    /**
     * Returns the live shared queue itself, so anything added or removed through the result
     * changes what later readers see.
     */
    public static ConcurrentLinkedQueue<LoginListener> getInnerListeners() {
        return innerListeners;
    }
}
