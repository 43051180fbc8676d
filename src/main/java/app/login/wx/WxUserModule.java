/*
 * The WX user module registered as "user_wx" keeps the latest cloud login record in memory and in
 * the database, and answers requests for the launch and last login results. It passes queries,
 * logins and notices as message codes to one LoginModuleHandler. init2 must run before login,
 * queryUserInfo or onLoginNotify, because it creates the handler those methods send to. The
 * handler reads the user listener through an override each time, so setUserListener can run before
 * or after init2. Logout clears both stores, and wake-up intents and activity results are not
 * handled.
 */
package app.login.wx;

import sdk.module.ModuleBase;
import app.stat.report.ReportCategory;
import app.login.platform.LoginModuleHandler;
import app.login.platform.LoginStateListener;
import app.login.wx.db.WxUserTableModel;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.tencent.ysdk.libware.file.Logger;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserToken;
import com.tencent.ysdk.module.user.WakeupRet;

import java.util.HashMap;
import java.util.Map;

public class WxUserModule extends ModuleBase implements LoginStateListener {

    private Handler loginHandler, queryHandler;
    private final static Map loginTypes = new HashMap();
    static {
        // Several codes share an entry: 2, 3 and 5 all give the local-login event with type "2",
        // and 9 to 11 give the timer-login event with type "3".
        loginTypes.put(1, new LoginTypeInfo("YSDK_User_Login_FirstLogin_WX","1", ReportCategory.Click));
        loginTypes.put(12, new LoginTypeInfo("YSDK_User_Login_FirstScanLogin_WX","1", ReportCategory.Default));
        loginTypes.put(2, new LoginTypeInfo("YSDK_User_Login_LocalLogin_WX","2", ReportCategory.Default));
        loginTypes.put(3, new LoginTypeInfo("YSDK_User_Login_LocalLogin_WX","2", ReportCategory.Default));
        loginTypes.put(5, new LoginTypeInfo("YSDK_User_Login_LocalLogin_WX","2", ReportCategory.Default));
        loginTypes.put(6, new LoginTypeInfo("YSDK_User_Login_LauncherLogin_WX","4", ReportCategory.Default));
        loginTypes.put(7, new LoginTypeInfo("YSDK_User_Login_LauncherLogin_WX","4", ReportCategory.Default));
        loginTypes.put(8, new LoginTypeInfo("YSDK_User_Login_LauncherLogin_WX","4", ReportCategory.Default));
        loginTypes.put(9, new LoginTypeInfo("YSDK_User_Login_TimerLogin_WX","3", ReportCategory.Default));
        loginTypes.put(10, new LoginTypeInfo("YSDK_User_Login_TimerLogin_WX","3", ReportCategory.Default));
        loginTypes.put(11, new LoginTypeInfo("YSDK_User_Login_TimerLogin_WX","3", ReportCategory.Default));
    }
    static class LoginTypeInfo {
        public LoginTypeInfo(String eventName, String loginType, ReportCategory category) {

        }
    };

    private WxLoginRecord loginRecord = null;
    private UserListener userListener = null;

    public WxUserModule() {
        name = "user_wx";
    }

    /**
     * get the launch login result of module
     */
    @Override
    public UserLoginRet getLoginRet() {
        // Null until onLoginNotify stores a record in this run, and null again after logout.
        return loginRecord;
    }

    @Override
    public UserLoginRet getLastLoginRet() {

        Logger.d("YSDK_USER_WX", "WX OK-getLoginRecord");
        // The record stored last: the one logged in with, else the one read back from the database.
        WxLoginRecord record = loginRecord != null ? loginRecord : WxUserTableModel.getLastUserLoginInfo();
        // The returned object is rebuilt on every call and carries one token of type 1, made from
        // the record's access token and expiry.
        UserLoginRet userLoginRet = new UserLoginRet(record);
        UserToken accessToken = new UserToken();
        accessToken.type = 1;
        accessToken.value = record.accessToken;
        accessToken.expiration = record.accessTokenExpire;
        userLoginRet.token.add(accessToken);
        return userLoginRet;
    }

    @Override
    public WakeupRet parseWakeupIntent(Intent intent) {
        return null;
    }

    @Override
    public void init2() {
        Logger.d("YSDK_USER_WX", "WXUserModule init start");
        // Queries and stored cloud records are answered on the main looper.
        queryHandler = loginHandler = new LoginModuleHandler(this, 2) {
            @Override
            protected UserListener userListener() {
                // Read on every use, so a listener set later still receives results.
                return userListener;
            }
        };
    }

    @Override
    public void setUserListener(UserListener listener) {

        Logger.d("YSDK_DOCTOR", "WX OK-setUserListener");
        userListener = listener;
    }

    /**
     * 查询用户信息
     */
    @Override
    public void queryUserInfo(UserRelationListener listener) {
        Logger.d("YSDK_USER_WX", "WX OK-queryUserInfo");
        // Code 4 carries the listener in msg.obj; nothing is answered in this method itself.
        Message msg = queryHandler.obtainMessage(4);
        msg.obj = listener;
        queryHandler.sendMessage(msg);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * WX拉起登录接口
     */
    @Override
    public void login() {
        Logger.d("YSDK_DOCTOR", "WX OK-login");
        Message message = new Message();
        message.what = 1;
        loginHandler.sendMessage(message);
    }

    @Override
    public void logout() {
        Logger.d("YSDK_USER_WX", "logout");
        // Clears the stored login rows, whose count is logged below, as well as the in-memory
        // record.
        int userNum = WxUserTableModel.clearUserLoginInfo();
        loginRecord = null;
        Logger.d("logoutAsync userNum:" + userNum);
    }

    @Override
    public void onLoginNotify(UserLoginRet ret) {
        Logger.d("YSDK_CG_LOGIN", "WX loginWithCloudRecord");
        // WXLoginManager hands on only WxLoginRecords. The record is kept and stored, then the
        // user listener hears it.
        loginRecord = (WxLoginRecord) ret;
        // Saving comes before the message, so the record is already stored when message 6 is
        // queued.
        WxUserTableModel.saveUserLoginInfo(loginRecord);
        queryHandler.sendEmptyMessage(6);
    }
}
