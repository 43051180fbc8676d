/*
 * Declares login operations over YSDK user types: login, logout, current and previous login
 * results, wakeup-intent parsing, activity results, user-info queries and user-listener
 * registration.
 */
package app.login.platform;

import android.content.Intent;

import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.WakeupRet;

public interface LoginStateListener {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
    void setUserListener(UserListener userListener);
    void queryUserInfo(UserRelationListener userRelationListener);
    void onLoginNotify(UserLoginRet userLoginRet);
    WakeupRet parseWakeupIntent(Intent intent);
    UserLoginRet getLoginRet();
    UserLoginRet getLastLoginRet();
    void login();
    void logout();
}
