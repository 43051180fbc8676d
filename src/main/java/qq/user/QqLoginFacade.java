/*
 * Gives callers one shared entry point to the QQ login module. Each call looks the module up
 * lazily, forwards to it, and falls back to a log line plus a null, false or failure result when
 * no module is registered. The module found under the name user_qq is cached after the first
 * successful lookup. The listener stored by setUserListener is handed to the module when it is
 * found, or at once if it is already cached, so the listener may be set before or after the first
 * call.
 */
package qq.user;

import app.log.Logger2;
import app.model.sdk.core.common.util.ApiErrorMessages;

import app.login.platform.LoginStateListener;

import android.content.Intent;

import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.WakeupRet;

import sdk.module.ModuleBase;
import sdk.module.ModuleManager;

public class QqLoginFacade {
	/**
	 * Null until getModule finds a registered module of the right type; a lookup that finds
	 * nothing is retried on the next call.
	 */
	private LoginStateListener module;
	private UserListener userListener;
	/**
	 * Volatile so that the double-checked creation in getInstance publishes a fully built object
	 * to other threads.
	 */
	private static volatile QqLoginFacade instance;

	private QqLoginFacade() {
	}

	private LoginStateListener getModule(){
		if (module != null)
			return module;
		ModuleManager manager = ModuleManager.getInstance();
		if( manager != null ){
            ModuleBase moduleBase = manager.getModule("user_qq");
            Logger2.d("YSDK.QQApi", "user_qq");
			// A module registered under this name but of another type is ignored, leaving the
			// field null.
			if( moduleBase instanceof LoginStateListener){
				module = (LoginStateListener) moduleBase;
				module.setUserListener(userListener);
			}
		}
		return module;
	}
	
	public static QqLoginFacade getInstance(){
		if( instance == null ){
			synchronized (QqLoginFacade.class) {
				if(instance == null){
					instance = new QqLoginFacade();
				}
			}
		}
		return instance;
	}

	/** Where the module's results go; handed to the module once it is found. */
	public void setUserListener(UserListener listener) {
		userListener = listener;
		if (module != null) {
			module.setUserListener(listener);
		}
	}

	public void loginWithCloudRecord(QqUserLoginRet cloudRecord) {
		LoginStateListener module = getModule();
		if( module != null ){
			Logger2.d("YSDK_CG_LOGIN","loginWithCloudRecord "+module.toString());
			module.onLoginNotify(cloudRecord);
		}else{
			Logger2.e(" YSDK_LOGIN_QQ", ApiErrorMessages.getErrorMessage("loginWithCloudRecord"));
		}
	}
	
	public void queryUserInfo(UserRelationListener listener) {
		LoginStateListener module = getModule();
		if( module != null ){
			module.queryUserInfo(listener);
		}else{
			Logger2.e(" YSDK_LOGIN_QQ", ApiErrorMessages.getErrorMessage("queryUserInfo"));
		}
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		LoginStateListener module = getModule();
		if( module != null ){
			return module.onActivityResult(requestCode, resultCode, data);
		}else{
			Logger2.e(" YSDK_LOGIN_QQ", ApiErrorMessages.getErrorMessage("onActivityResult"));
		}
		return false;
	}

	public UserLoginRet getLoginRecord() {
		LoginStateListener module = getModule();
		UserLoginRet userLoginRet;
		if( module != null ){
			userLoginRet = module.getLastLoginRet();
		}else{
			// no QQ user module available
			userLoginRet = new UserLoginRet();
			// Without a module, a failure record with ret 1 and flag 1005 is returned rather than
			// null, so callers can still read its fields.
			userLoginRet.ret = 1;
			userLoginRet.flag = 1005;
		}
		return userLoginRet;
	}
	
	public UserLoginRet getLaunchRecord() {
		LoginStateListener module = getModule();
		// Unlike getLoginRecord, a missing module yields null here, and QqUserModule itself
		// returns null until it has parsed a wakeup intent.
		UserLoginRet userLoginRet = null;
		if (module != null) {
			userLoginRet = module.getLoginRet();
		} else {
			Logger2.d(" YSDK_LOGIN_QQ", ApiErrorMessages.getErrorMessage("getLaunchRecord"));
		}
		return userLoginRet;
	}
	
	public WakeupRet handleIntent(Intent intent) {
		LoginStateListener module = getModule();
		if( module != null ){
			return module.parseWakeupIntent(intent);
		}
		Logger2.e(" YSDK_LOGIN_QQ", ApiErrorMessages.getErrorMessage("handleIntent"));
		return null;
	}
}
