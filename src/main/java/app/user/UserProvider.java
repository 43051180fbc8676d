/*
 * Defines the user and login operations that UserManager forwards to the module registered as
 * "user". The interface covers login variants, logout and account switching, login record and
 * platform queries, Android lifecycle and intent callbacks, listener registration and relation
 * queries. UserManager caches one implementation and calls only these methods on it.
 */
package app.user;

import android.app.Activity;
import android.content.Intent;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;

public interface UserProvider {

    ePlatform getLoginPlatform();

    /**
     * UserManager copies this record into caller objects, so its fields drive LoginReporter's open
     * id.
     */
    UserLoginRet getLoginRecord();

    ePlatform getStartPlatform();

    void handleIntent(Intent intent);

    void logout();

    void notifyLoginAsync(UserLoginRet loginRet);

    void login(ePlatform platform);

    void autoLogin();

    void localLogin();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onPause(Activity activity);

    /**
     * UserManager marks itself resumed only after this call returns.
     */
    void onResume(Activity activity);

    String getRegisterChannelId();

    void setUserListener(UserListener userListener);

    /**
     * UserManager returns this result directly.
     */
    boolean switchUser(boolean showLogin);

    void queryUserInfo(ePlatform platform, UserRelationListener relationListener);
}
