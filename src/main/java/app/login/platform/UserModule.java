/*
 * Routes user login for the module. Guest, QQ and WX results reach ListenerForwarder, which
 * normalises their flags and passes them to dispatch methods. Those methods post messages to a
 * handler built in init(), and the handler calls the game's UserListener or, when none is set,
 * NativeUserCallback. loginPlatform is the shared state: init() restores it from PrefsStore, each
 * login result sets it, a success saves it and logout clears it. handleIntent chooses loginType
 * from a wakeup intent, and onResume and switchUser act on that choice.
 */
package app.login.platform;

import app.model.sdk.core.common.util.StringUtils;
import app.log.Logger2;
import app.login.wx.WXLoginManager;
import app.user.LoginListener;
import app.user.NativeUserCallback;
import app.user.UserManager;
import app.user.UserProvider;
import app.device.util.PrefsStore;
import zennorio.login.guest.GuestLoginManager;
import qq.user.QqLoginFacade;
import qq.user.QqUserLoginRet;
import sdk.module.ModuleBase;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.shell.framework.c;
import com.tencent.ysdk.shell.framework.d;
import com.tencent.ysdk.shell.framework.m.b;
import com.tencent.ysdk.shell.framework.n.a_2;

public class UserModule extends ModuleBase implements UserProvider{

    /**
     * The game's listener; while it is null, results go to NativeUserCallback instead, and setting
     * it triggers tryAutoLogin.
     */
    private UserListener userListener = null;
    /**
     * Built in init() on a looper from d.k(). Every dispatch method posts to it, so dispatching
     * before init() throws NullPointerException.
     */
    private Handler messageHandler = null;
    /**
     * Platform of the current login. init() restores it, and it is changed by login, logout,
     * ListenerForwarder and dispatchLoginResult; getLoginRecord and loginWithLocalRecord branch on
     * it.
     */
    private ePlatform loginPlatform = ePlatform.None;
    /**
     * Platform of the last wakeup intent that QQ or WX handled; read by resumeLogin and
     * resolveLoginType.
     */
    private ePlatform wakeupPlatform = ePlatform.None;
    /**
     * Start platform. Null means not yet decided; the first handleIntent or getStartPlatform call
     * fixes it, and later calls keep it.
     */
    private ePlatform defaultPlatform = null;
    // 当前唤起登录类型，取值 103001~103004
    private int loginType = 103001;
    /**
     * Makes tryAutoLogin call YSDKApi.autoLogin at most once per instance.
     */
    private boolean autoLoginDone = false;

    public UserModule() {
        this.name = "user";
    }

    /**
     * Must run before any result is dispatched. A missing stored platform reads as 0 and is passed
     * to ePlatform.getEnum.
     */
    @Override
    public void init() {
        super.init();
        Logger2.log("YSDK.UserModule", "UserModule init start");
        // 创建handler，用于接收异步消息
        Looper looper = d.k().a(0);
        // Messages are handled on this looper, so game callbacks run there and not on the thread
        // that dispatched them.
        messageHandler = new MessageHandler(looper);
        // Guest, QQ and WX results come back through ListenerForwarder, which maps flags and
        // updates loginPlatform before dispatching.
        GuestLoginManager.getInstance().setUserListener(new ListenerForwarder());
        QqLoginFacade.getInstance().setUserListener(new ListenerForwarder());
        WXLoginManager.getInstance().setUserListener(new ListenerForwarder());
        // The last login's platform, kept beside the stored records, so a new start can use them.
        loginPlatform = ePlatform.getEnum((Integer) PrefsStore.get("key_last_login_platform", 0));
        Logger2.log("YSDK.UserModule", "mLoginPlatform= " + loginPlatform.pfStr());
        Logger2.log("YSDK.UserModule", "UserModule init end：" + loginPlatform.platformStr());
    }

    /**
     * Acts on the type chosen by the last handleIntent call.
     */
    @Override
    public void onResume(Activity activity) {
        Logger2.log("YSDK_DOCTOR", "onResume:" + loginType);
        Logger2.log("YSDK_LOGIN_CORE", "onResume login type " + loginType);
        // Only 103002, meaning the launch account should be followed, resumes a login here.
        if (103002 == loginType) {
            resumeLogin();
        }
        // Reset after every resume, so one handled intent triggers at most one resume-login.
        loginType = 103004;
    }

    @Override
    public void onPause(Activity activity) {

    }

    /**
     * Starts with no extras or a null intent count as local starts: the start platform becomes
     * None if it is unset, and the type becomes 103004.
     */
    @Override
    public void handleIntent(Intent intent) {
        Logger2.log("YSDK_DOCTOR", "handleIntent");
        if (intent != null && intent.getExtras() != null) {
            Logger2.logIntent("YSDK_DOCTOR", intent);
            // 唤起登录
            WakeupRet qRet = QqLoginFacade.getInstance().handleIntent(intent);
            WakeupRet wRet = null;
            // QQ gets the intent first; WX is asked only when QQ returns null.
            if (qRet == null) {
                Logger2.log("YSDK.UserModule", "qq login handle intent is null");
                wRet = WXLoginManager.getInstance().handleIntent(intent);
            }
            WakeupRet ret = qRet != null ? qRet : wRet;
            // Neither QQ nor WX handled the intent, so it is treated like a local start.
            if (null == ret) {
                Logger2.logError("YSDK.UserModule", "wx handleIntent ret is null");
                if (defaultPlatform == null)
                    defaultPlatform = ePlatform.None;
                Logger2.log("YSDK_LOGIN_CORE", "qq wx not handle intent");
                loginType = 103004;
            } else {
                Logger2.log("YSDK.UserModule", ret.toString());
                // The wakeup platform becomes the start platform only if none was chosen before.
                wakeupPlatform = ePlatform.getEnum(ret.platform);
                if (defaultPlatform == null)
                    defaultPlatform = wakeupPlatform;
                // 处理wakeup结果
                if (103004 == ret.flag || 103002 == ret.flag) {
                    // Flags 103004 and 103002 pass through as given. Any other flag is replaced by
                    // comparing the stored account with the launch account.
                    loginType = ret.flag;
                } else {
                    // 处理账号切换,加载本地登录数据
                    loginType = resolveLoginType();
                    ret.flag = loginType;
                }
                // dispatchWakeupResult rewrites the flag again before posting. The game sees 3302
                // for 103002 or 103004, 3303 for 103003 and 3301 otherwise.
                this.dispatchWakeupResult(ret);
                Logger2.log("YSDK_LOGIN_CORE", "login from special platform " + wakeupPlatform.name() + " , loginType " + loginType);
                Logger2.log("YSDK.UserModule", "mWakeUpLoginType:" + loginType);
            }
        } else {
            Logger2.log("YSDK.UserModule", "not start from special platform, local login");
            Logger2.log("YSDK_LOGIN_CORE", "local login");
            if (defaultPlatform == null)
                defaultPlatform = ePlatform.None;
            loginType = 103004;
        }
    }

    /**
     * Only Guest is started here; any other platform is only logged. loginPlatform becomes Guest
     * at once, before a result comes back.
     */
    @Override
    public void login(ePlatform platform) {
        if(platform == ePlatform.Guest){
            // 发起免登录
            GuestLoginManager.getInstance().login();
            this.loginPlatform = ePlatform.Guest;
        }else{
            Logger2.log("YSDK.UserModule", "bad platform id");
        }
    }

    @Override
    public void setUserListener(UserListener userListener) {
        Logger2.log("YSDK_DOCTOR", "OK-setUserListener");
        this.userListener = userListener;
        // With a null listener, tryAutoLogin returns early, but the log line below then throws
        // NullPointerException after the assignment.
        tryAutoLogin();
        Logger2.log("YSDK.UserModule", "mUserListener = " + userListener.toString());
    }

    /**
     * Runs on the handler's looper for message 1. The game's listener takes priority. Otherwise
     * the result goes to NativeUserCallback, and an UnsatisfiedLinkError there is only logged, so
     * the result reaches no one.
     */
    @Override
    public void notifyLoginAsync(UserLoginRet ret) {
        Logger2.log("YSDK.UserModule", "notifyLoginAsync start " + ret.toString());
        Logger2.log("YSDK_DOCTOR", "OK-notifyGameLoginAsync");
        a_2.d();
        if (userListener != null) {
            userListener.OnLoginNotify(ret);
            Logger2.log("YSDK.UserModule", "mUserListener.OnLoginNotify");
        } else {
            try {
                NativeUserCallback.a(ret);
                Logger2.log("YSDK.UserModule", "UserNativeListener.OnLoginNotify");
            } catch (UnsatisfiedLinkError e) {
                Logger2.logError("YSDK_DOCTOR", "ERROR-UserListener not set");
            }
        }
        Logger2.log("YSDK.UserModule", "notifyLoginAsync finished");
    }

    /**
     * Calls each inner listener from UserManager synchronously on the caller's thread. A null or
     * empty list does nothing.
     */
    private void notifyInnerListeners(UserLoginRet ret) {
        if(UserManager.getInnerListeners() != null && UserManager.getInnerListeners().size()>0){
            for (LoginListener listener: UserManager.getInnerListeners()) {
                if(d.k().s()){
                    Logger2.log("YSDK.UserModule", listener.getClass().toString());
                }
                listener.OnLoginNotify(ret);
            }
        }
    }

    /**
     * Turns posted messages back into callbacks: what 1 is a login, 2 a wakeup and 3 a relation
     * result. Other codes are ignored, and obj must match the type, or the cast throws.
     */
    protected class MessageHandler extends Handler {
        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    UserLoginRet loginRet = (UserLoginRet) msg.obj;
                    notifyLoginAsync(loginRet);
                    break;
                }
                case 2: {
                    WakeupRet wakeupRet = (WakeupRet) msg.obj;
                    notifyWakeupAsync(wakeupRet);
                    break;
                }
                case 3: {
                    UserRelationRet relationRet = (UserRelationRet) msg.obj;
                    notifyRelationAsync(relationRet);
                    break;
                }
            }
        }
    }

    /**
     * Same routing as notifyLoginAsync, applied to wakeup results posted as message 2.
     */
    private void notifyWakeupAsync(WakeupRet wakeupRet) {
        Logger2.log("YSDK.UserModule", "notifyWakeupAsync start " + wakeupRet.toString());
        a_2.k();
        Logger2.log("YSDK_DOCTOR", "OK-notifyWakeupAsync");
        if (userListener != null) {
            userListener.OnWakeupNotify(wakeupRet);
            Logger2.log("YSDK.UserModule", "mUserListener.OnWakeupNotify");
        } else {
            try {
                NativeUserCallback.a(wakeupRet);
                Logger2.log("YSDK.UserModule", "mUserListener.OnWakeupNotify");
            } catch (UnsatisfiedLinkError e) {
                Logger2.logError("YSDK_DOCTOR", "ERROR-UserListener not set");
            }
        }
        Logger2.log("YSDK.UserModule", "notifyWakeupAsync finished");
    }

    @Override
    public void queryUserInfo(ePlatform platform, UserRelationListener relationListener) {
        Logger2.log("YSDK.UserModule", "queryUserInfo");
        // Only QQ and WX are served; for any other platform the listener is never called.
        if (platform == ePlatform.QQ) {
            QqLoginFacade.getInstance().queryUserInfo(relationListener);
        } else if (platform == ePlatform.WX) {
            WXLoginManager.getInstance().queryUserInfo(relationListener);
        }
    }

    @Override
    public void logout() {
        Logger2.log("YSDK.UserModule", "logout");
        // 退出当前登录
        GuestLoginManager.getInstance().logout();
        loginPlatform = ePlatform.None;
        // With the key removed, the next init() reads the default 0.
        PrefsStore.remove("key_last_login_platform");
        // The logout record (ret 1, flag 3100, login type 3) goes only to inner listeners,
        // synchronously; nothing is posted to the handler for the game's listener.
        UserLoginRet ret = new UserLoginRet();
        ret.setLoginType(3);
        ret.ret = 1;
        ret.flag = 3100;
        ret.msg = "user logout";
        // 通知内部模块登录态变更
        notifyInnerListeners(ret);
    }

    /**
     * None and any platform other than Guest, QQ or WX fall into the last branch.
     */
    @Override
    public UserLoginRet getLoginRecord() {
        UserLoginRet loginRet;
        // The stored record of the platform logged in, QQ's with its expiry flags. None gets a
        // fresh record with ret 1 and flag 3100, so callers never receive null from this branch.
        if (loginPlatform == ePlatform.Guest) {
            loginRet = GuestLoginManager.getInstance().getLoginRet();
            // Guest flags are normalised as in ListenerForwarder: 0, 3100, 3101 and 3103 stay, and
            // anything else becomes 3000.
            loginRet.flag = mapLoginRetFlag(loginRet.flag);
        } else if (loginPlatform == ePlatform.QQ) {
            loginRet = QqLoginFacade.getInstance().getLoginRecord();
        } else if (loginPlatform == ePlatform.WX) {
            loginRet = WXLoginManager.getInstance().getLoginRecord();
        } else {
            Logger2.log("YSDK.UserModule", "login platform is null");
            loginRet = new UserLoginRet();
            loginRet.ret = 1;
            loginRet.flag = 3100;
        }
        return loginRet;
    }

    /**
     * Reads the registration channel from whatever getLoginRecord returns, including the fresh
     * record when no platform is logged in.
     */
    @Override
    public String getRegisterChannelId() {
        return this.getLoginRecord().getRegChannel();
    }

    /**
     * When canResume is true, resumeLogin follows the launch account; when it is false, the stored
     * record is sent again. Either way loginType resets to 103004 and the result is always true.
     */
    @Override
    public boolean switchUser(boolean canResume) {
        boolean retValue = true;
        if (canResume) {
            resumeLogin();
        } else {
            loginWithLocalRecord(false);
        }
        loginType = 103004;
        return retValue;
    }

    /**
     * The activity result goes only to the QQ facade, and its return value is only logged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (d.k().t()) {
            Logger2.logIntent("YSDK_DOCTOR", data);
        }
        Logger2.log("YSDK_DOCTOR", "QQLogin onActivityResult:" + QqLoginFacade.getInstance().onActivityResult(requestCode, resultCode, data));
    }

    /**
     * Calling this before any intent fixes the start platform at None, so a later handleIntent no
     * longer changes it.
     */
    @Override
    public ePlatform getStartPlatform() {
        if (defaultPlatform == null)
            defaultPlatform = ePlatform.None;
        return defaultPlatform;
    }

    @Override
    public ePlatform getLoginPlatform() {
        return loginPlatform;
    }

    @Override
    public void localLogin() {
        loginWithLocalRecord(false);
    }

    /**
     * Guarded by a switch read with a default of true; when the switch is on, the stored record is
     * dispatched.
     */
    @Override
    public void autoLogin() {
        if (com.tencent.ysdk.shell.framework.g.a_2.a("YSDK_AUTO_LOGIN_SWITCH", true)){
            loginWithLocalRecord(true);
        }else{
            Logger2.log("YSDK.UserModule","ysdk auto login has been closed!");
        }
    }

    /**
     * Every check must pass: not yet done, both d.k() conditions true and a game listener set. A
     * failed check marks nothing, so a later setUserListener call can try again.
     */
    private void tryAutoLogin() {
        if (this.autoLoginDone) {
            return;
        }
        if (!d.k().u()) {
            return;
        }
        if (!d.k().r()) {
            return;
        }
        if (this.userListener == null) {
            return;
        }
        Logger2.log("YSDK_LOGIN", "autologinByYSDK");
        YSDKApi.autoLogin();
        this.autoLoginDone = true;
    }

    /**
     * Logs in with the account that QQ's launch handed over (its launch record); without one, with
     * the local record.
     */
    private void resumeLogin() {
        UserLoginRet launchRet = QqLoginFacade.getInstance().getLaunchRecord();
        // Both checks are needed: the wakeup must come from QQ and the facade must hold a
        // QqUserLoginRet. A WX wakeup always falls back to the local record.
        if (wakeupPlatform == ePlatform.QQ && launchRet instanceof QqUserLoginRet) {
            QqLoginFacade.getInstance().loginWithCloudRecord((QqUserLoginRet) launchRet);
        } else {
            loginWithLocalRecord(false);
        }
    }

    /**
     * The auto flag only reaches the log; auto and manual calls dispatch the same record.
     */
    private void loginWithLocalRecord(boolean auto) {
        Logger2.logError("YSDK_DOCTOR", "loginWithLocalRecord is auto：" + auto);
        if (loginPlatform == ePlatform.Guest) {
            Logger2.log("YSDK_LOGIN_GUEST", "last login platform guest");
            Logger2.log("YSDK_DOCTOR", "loginWithLocalRecord，current login platform is guest");
        }
        // The game gets the stored record of the platform logged in; before any login there is none.
        if (loginPlatform != ePlatform.None) {
            dispatchLoginResult(getLoginRecord());
        }
    }

    /**
     * Keeps 0, 3100, 3101 and 3103 and folds every other value into 3000; for example 3102 becomes
     * 3000.
     */
    private int mapLoginRetFlag(int flag) {
        switch (flag) {
            case 0: {
                return 0;
            }
            case 3100: {
                return 3100;
            }
            case 3101: {
                return 3101;
            }
            case 3103: {
                return 3103;
            }
            default: {
                return 3000;
            }
        }
    }

    /**
     * Flags 0 and 3201 pass through; any other code becomes -1.
     */
    private int mapRelationRetFlag(int src) {
        Logger2.log("mapRelationRetFlag:" + src);
        int flag;
        switch (src) {
            case 0:
            case 3201: {
                flag = src;
                break;
            }
            default: {
                flag = -1;
            }
        }
        Logger2.log("mapRelationRetFlag:" + flag);
        return flag;
    }

    /**
     * Turns a login type into the flag the game sees: 103002 and 103004 give 3302, 103003 gives
     * 3303, and anything else, 103001 included, gives 3301.
     */
    private int mapWakeupRetFlag(int src) {
        Logger2.log("mapWakeupRetFlag:" + src);
        int flag;
        switch (src) {
            case 103002:
            case 103004:
                flag = 3302;
            	break;
            case 103003:
                flag = 3303;
            	break;
            default: {
                        flag = 3301;
            }
        }
        Logger2.log("mapWakeupRetFlag:" + flag);
        return flag;
    }

    /**
     * Compares the stored record of loginPlatform with the launch record of wakeupPlatform. Only QQ
     * and WX are looked up, so for Guest the stored record stays null.
     */
    private int resolveLoginType() {
        int type = 103001;
        // With no stored platform and no wakeup platform, the type stays 103001 and no records are
        // looked up.
        if (loginPlatform == ePlatform.None && wakeupPlatform == ePlatform.None) {
            type = 103001;
        } else {
            UserLoginRet localRet = null, launchRet = null;
            if (loginPlatform == ePlatform.QQ) {
                localRet = QqLoginFacade.getInstance().getLoginRecord();
            } else if (loginPlatform == ePlatform.WX) {
                localRet = WXLoginManager.getInstance().getLoginRecord();
            }
            if (wakeupPlatform == ePlatform.QQ) {
                launchRet = QqLoginFacade.getInstance().getLaunchRecord();
            } else if (wakeupPlatform == ePlatform.WX) {
                launchRet = WXLoginManager.getInstance().getLaunchRecord();
            }
            // A record counts only if its open_id is non-empty. sameUser needs both records to
            // count and their ids to match exactly.
            boolean localVaild = localRet != null && (!StringUtils.isEmpty(localRet.open_id));
            boolean launchVaild = launchRet != null && (!StringUtils.isEmpty(launchRet.open_id));
            boolean sameUser = localVaild && launchVaild && localRet.open_id.equals(launchRet.open_id);
            Logger2.log("YSDK.UserModule", "localVaild:" + localVaild + ";launchVaild:" + launchVaild + ";sameUser:" + sameUser);
            // For example, a stored QQ user A with a WX launch for user B gives 103003; the same
            // id on both sides gives 103002.
            type = computeLoginType(localVaild, launchVaild, sameUser);
        }
        return type;
    }

    /**
     * Both records valid but for different users gives 103003. A valid launch record, whether for
     * the same user or with no stored record, gives 103002. Only a valid stored record gives
     * 103004, and neither gives 103001.
     */
    private int computeLoginType(boolean localVaild, boolean launchVaild, boolean sameUser) {
        if (localVaild) {
            if (launchVaild) {
                if (!sameUser) {
                    return 103003;
                }
                return 103002;
            }
            return 103004;
        }
        if (launchVaild) {
            return 103002;
        }
        return 103001;
    }

    /**
     * Sits between the Guest, QQ and WX managers and the dispatch methods, so every result reaches
     * the game with mapped flags.
     */
    protected class ListenerForwarder implements UserListener {
        @Override
        public void OnLoginNotify(UserLoginRet ret) {
            ret.flag = mapLoginRetFlag(ret.flag);
            if (ret.flag == 0) {
                // A mapped flag of 0 marks Guest whichever manager reported it, but
                // dispatchLoginResult then overwrites loginPlatform from ret.platform.
                loginPlatform = ePlatform.Guest;
            }
            b.a().b("YSDKAutoLogin");
            dispatchLoginResult(ret);
        }

        @Override
        public void OnWakeupNotify(WakeupRet ret) {
            dispatchWakeupResult(ret);
        }

        @Override
        public void OnRelationNotify(UserRelationRet ret) {
            ret.flag = mapRelationRetFlag(ret.flag);
            dispatchRelationResult(ret);
        }
    }

    /**
     * Every login result leaves through here. A null result becomes a failure record with ret 1
     * and flag -1.
     */
    private void dispatchLoginResult(UserLoginRet loginRet) {
        if (loginRet == null) {
            loginRet = new UserLoginRet();
            loginRet.ret = 1;
            loginRet.flag = -1;
            loginRet.msg = "notify game login ret is null";
        } else {
            // A failed result also moves loginPlatform; only saving it for the next start waits
            // for ret 0.
            loginPlatform = ePlatform.getEnum(loginRet.platform);
            if (loginRet.ret == 0) {
                PrefsStore.put("key_last_login_platform", loginPlatform.val());
            }
        }
        Logger2.log("YSDK_LOGIN", "UserModule#OnLoginNotify>>>ret:" + loginRet.ret);
        Message msg = new Message();
        msg.what = 1;
        msg.obj = loginRet;
        // The game is reached later, from the handler's looper, while inner listeners are called
        // at once on this thread.
        messageHandler.sendMessage(msg);
        notifyInnerListeners(loginRet);
    }

    /**
     * The flag is mapped in place before posting; a null result is posted as it is.
     */
    private void dispatchWakeupResult(WakeupRet wakeupRet) {
        if (wakeupRet != null) {
            wakeupRet.flag = mapWakeupRetFlag(wakeupRet.flag);
        }
        Message msg = new Message();
        msg.what = 2;
        msg.obj = wakeupRet;
        messageHandler.sendMessage(msg);
    }

    /**
     * Posts first, then, for a successful result with info_type 1, passes the first person's open
     * id, nick name and middle picture to c.a(). Any exception there, such as from an empty
     * persons list, is printed and swallowed.
     */
    private void dispatchRelationResult(UserRelationRet relationRet) {
        Message msg = new Message();
        msg.what = 3;
        msg.obj = relationRet;
        messageHandler.sendMessage(msg);
        if (relationRet.ret == 0 && 1 == relationRet.info_type) {
            try {
                PersonInfo personInfo = (PersonInfo) relationRet.persons.firstElement();
                c.a().a(personInfo.openId, personInfo.nickName, personInfo.pictureMiddle);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Relation counterpart of notifyLoginAsync, run for message 3, with the same fallback to
     * NativeUserCallback.
     */
    private void notifyRelationAsync(UserRelationRet ret) {
        Logger2.log("YSDK_DOCTOR", "OK-notifyGameRelationAsync");
        Logger2.log("YSDK.UserModule", "notifyRelationAsync start " + ret.flag);
        a_2.h();
        if (userListener != null) {
            userListener.OnRelationNotify(ret);
            Logger2.log("YSDK.UserModule", "mUserListener.OnRelationNotify");
        } else {
            try {
                NativeUserCallback.a(ret);
                Logger2.log("YSDK.UserModule", "UserNativeListener.OnRelationNotify");
            } catch (UnsatisfiedLinkError e) {
                Logger2.logError("YSDK_DOCTOR", "ERROR-UserListener not set");
            }
        }
        Logger2.log("YSDK.UserModule", "notifyRelationAsync finished");
    }
}
