/*
 * Implements the QQ login module. It keeps a login record that is cached and stored, rebuilds that
 * record's validity flags from the token expiry times on every read, and turns wakeup intents into
 * a separate launch record. Login, user-info queries and cloud-record logins are posted as
 * messages 1, 4 and 6 to one handler built in init2, so init2 has to run before login,
 * queryUserInfo or onLoginNotify, whose handler field is null until then. Cloud records replace
 * both the cache and the stored copy, while wakeup intents replace only the launch record.
 */
package qq.user;

import app.model.sdk.core.common.util.ApiErrorMessages;
import app.model.sdk.core.common.util.StringUtils;
import app.log.Logger2;

import app.login.platform.LoginModuleHandler;
import app.login.platform.LoginStateListener;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserToken;
import com.tencent.ysdk.module.user.WakeupRet;

import sdk.module.ModuleBase;
import user.store.QQUserStore;

public class QqUserModule extends ModuleBase implements LoginStateListener{

	private Handler loginHandler = null;
	private Handler queryHandler = null;
	private UserListener userListener = null;
	
	/**
	 * Loaded from the store on first read and replaced by each cloud-record login; its ret and
	 * flag are rewritten on every read.
	 */
	private QqUserLoginRet localLoginRet = null;
	private QqUserLoginRet launchLoginRet = null;

    public QqUserModule() {
        name = "user_qq";
        Logger2.d("YSDK_DOCTOR","new QQUserModule");
    }

	@Override
	public void init2() {
		Logger2.d("YSDK_USER_QQ","QQUserModule init start");
		// Queries and stored cloud records are answered on the main looper.
		this.queryHandler = this.loginHandler = new LoginModuleHandler(this, 1) {
			// Reads the field on each call rather than capturing it, so a listener set after init2
			// still receives results.
			@Override
			protected UserListener userListener() {
				return userListener;
			}
		};
	}

    @Override
	public void setUserListener(UserListener l) {
		Logger2.d("YSDK_DOCTOR","QQ OK-setUserListener");
		this.userListener = l;
	}

	@Override
	public void onLoginNotify(UserLoginRet userLoginRet) {
		Logger2.d("YSDK_CG_LOGIN","loginWithCloudRecord");
        // A record of the wrong type is answered at once on the calling thread with ret -1 and
        // flag 3100, without touching the stored record or the handler.
        if( !(userLoginRet instanceof QqUserLoginRet) ){
            Logger2.e("YSDK_CG_LOGIN","userLoginRet type error");
            UserLoginRet failRet = new QqUserLoginRet();
            failRet.ret = -1;
            failRet.flag = 3100;
            this.userListener.OnLoginNotify(failRet);
            return;
        }
		loginWithCloudRecordInner((QqUserLoginRet)userLoginRet);
	}

	@Override
	public void queryUserInfo(UserRelationListener listener) {
		Logger2.d("YSDK_USER_QQ","QQ OK-queryUserInfo");
		Message msg = this.queryHandler.obtainMessage(4);
		msg.obj = listener;
		this.queryHandler.sendMessage(msg);
	}

	@Override
	public WakeupRet parseWakeupIntent(Intent intent) {
		Logger2.d("YSDK_DOCTOR","QQ handleIntent");
		if (intent == null) {
			return null;
		}
		
		Bundle bundle = intent.getExtras();
		if (bundle == null) {
			return null;
		}
		String platformString = bundle.getString("platformId");
		// The platform key is read only when platformId is missing or empty.
		if (StringUtils.isEmpty(platformString)) {
			platformString = bundle.getString("platform");
		}
		boolean isQQPlatform = "qq_m".equals(platformString);
		
		String currentUIN = bundle.getString("current_uin");
		boolean hasCurrentUIN = !StringUtils.isEmpty(currentUIN);
		// A non-empty current_uin is enough to parse the intent even when the platform is not
		// qq_m; without it only qq_m qualifies.
		if (hasCurrentUIN) {
			return parseIntent(intent);
		}
		
		if (isQQPlatform) {
			return parseIntent(intent);
		}
		return null;
	}
	
	@Override
	public void login() {
		Logger2.d("YSDK_DOCTOR","QQ OK-login");
		Message message = new Message();
		message.what = 1;
		this.loginHandler.sendMessage(message);
	}

	@Override
	public void logout() {
		Logger2.d("YSDK_DOCTOR","QQ OK-logout");
	}
	
	@Override
	public UserLoginRet getLoginRet() {
		return this.launchLoginRet;
	}

	@Override
	public UserLoginRet getLastLoginRet() {
		Logger2.d("YSDK_USER_QQ","QQ OK-getLoginRecord");
		Logger2.d("YSDK.UserModule","getLoginRecord");
		return QQUserLoginRet2UserLoginRet(getQQUserLoginRet());
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger2.d("YSDK_USER_QQ","onActivityResult requestCode:"+requestCode);
		Logger2.d("YSDK_USER_QQ","onActivityResult resultCode:"+resultCode);
		return false;
	}

	private QqUserLoginRet getQQUserLoginRet() {
		Logger2.d("YSDK_USER_QQ","getQQUserLoginRet");
		if (this.localLoginRet == null) {
			Logger2.d("YSDK.UserModule","qqUserModule getLoginRecord == null");
			this.localLoginRet = readLastLoginRet();
			Logger2.d("YSDK.UserModule","qqUserModule mLocalLoginRet= "+this.localLoginRet.open_id);
		}
		long mCurDate = System.currentTimeMillis() / 1000L;
		
		int tokexp = 60*60*24;
		// Expiry fields are in seconds, and the access token counts as expired one day (86,400 s)
		// early. With now 1,000,000 and expiry 1,050,000, the check 1,000,000 > 963,600 holds and
		// flag 101001 is set. A record left at the default expiry of 0 lands here.
		if (mCurDate > this.localLoginRet.accessTokenExpire-tokexp) {
			//access token is timeout
			Logger2.d("YSDK.UserModule","getLoginRecord 2");
			localLoginRet.ret = 1;
			localLoginRet.flag = 101001;
		}
		else {
			tokexp = 60*60*12;
			// Checked only while the access token is still valid, with a 12-hour (43,200 s)
			// margin, so flag 101002 never replaces flag 101001.
			if (mCurDate > this.localLoginRet.payTokenExpire-tokexp) {
				//pay token is timeout
				Logger2.d("YSDK.UserModule","getLoginRecord 3");
				localLoginRet.ret = 1;
				localLoginRet.flag = 101002;
			}
			else {
				Logger2.d("YSDK.UserModule","getLoginRecord 4");
				localLoginRet.ret = 0;
				localLoginRet.flag = 0;
			}
		}
		Logger2.d("YSDK_USER_QQ","getQQUserLoginRet："+localLoginRet.flag);
		return this.localLoginRet;
	}
	
	private void loginWithCloudRecordInner(QqUserLoginRet record) {
		Logger2.d("YSDK_CG_LOGIN","loginWithCloudRecordInner");
		//更新token
		saveLoginRet(record);

		Logger2.d("YSDK_DOCTOR","QQ OK-loginWithCloudRecordInner");
		Message message = new Message();
		message.what = 6;
		this.queryHandler.sendMessage(message);
	}

	private QqUserLoginRet readLastLoginRet() {
		Logger2.d("YSDK_USER_QQ", "read Last QQUserLoginRet Form DB");
		return QQUserStore.load();
	}
	
	private WakeupRet parseIntent(Intent intent) {
		Bundle bundle = intent.getExtras();

		String openID = bundle.getString("openid");
		// The openid extra is preferred, and current_uin is used only when it is missing or empty;
		// the chosen value goes to both the wakeup result and the launch record.
		if ( StringUtils.isEmpty(openID) ) {
			openID = bundle.getString("current_uin");
		}

		WakeupRet wakeupRet = new WakeupRet();
		wakeupRet.platform = 1;
		wakeupRet.open_id = openID;
		wakeupRet.ext_info = ApiErrorMessages.getExtInfo(bundle);
		
		QqUserLoginRet qqUserLoginRet = new QqUserLoginRet();
		qqUserLoginRet.platform = 1;
		qqUserLoginRet.open_id = openID;
		
		String accessToken = bundle.getString("atoken");
		String payToken = bundle.getString("ptoken");
		
		// Tokens and expiries are filled in only when both tokens are present; otherwise the
		// launch record keeps its empty tokens and zero expiries.
		if ( !StringUtils.isEmpty(accessToken) && !StringUtils.isEmpty(payToken) ) {
			long mCurDate = System.currentTimeMillis() / 1000L;
			qqUserLoginRet.flag = 103002;
			// Expiry times are set relative to now: at now 1,000,000 the access token expires at
			// 8,776,000 (90 days) and the pay token at 1,518,400 (6 days).
			long mAccessTokenExpire = 60*60*24*90;	//默认三个月
			long mPayTokenExpire = 60*60*24*6;
			qqUserLoginRet.accessToken = accessToken;
			qqUserLoginRet.accessTokenExpire = mCurDate + mAccessTokenExpire;
			qqUserLoginRet.payToken = payToken;
			qqUserLoginRet.payTokenExpire = mCurDate + mPayTokenExpire;
			qqUserLoginRet.ret = 0;
			qqUserLoginRet.flag = 0;
		}
		
		String pf_key = bundle.getString("pfKey");
		if ( !StringUtils.isEmpty(pf_key) ) {
			qqUserLoginRet.pf_key = pf_key;
		}
		
		// Overwrites any earlier launch record; the wakeup result returned to the caller carries
		// only the platform, open id and extra info.
		this.launchLoginRet = qqUserLoginRet;
		return wakeupRet;
	}

	private void saveLoginRet(QqUserLoginRet userLoginRet) {
		Logger2.d("YSDK_USER_QQ","save QQUserLoginRet To DB");
		// Updating the cache as well as the store lets the next getLastLoginRet see this record
		// without loading it again.
		this.localLoginRet = userLoginRet;
		QQUserStore.save(userLoginRet);
	}
	
	/**
	 * Builds a new UserLoginRet from the QQ record and appends an access token of type 1 and a pay
	 * token of type 2, each with its expiry time in seconds.
	 */
	private UserLoginRet QQUserLoginRet2UserLoginRet(QqUserLoginRet qqUserLoginRet) {
		Logger2.d("YSDK_USER_QQ","QQUserLoginRet2UserLoginRet");
		UserLoginRet userLoginRet = new UserLoginRet(qqUserLoginRet);
		userLoginRet.platform = 1;

		if (qqUserLoginRet != null) {
			UserToken accessUserToken = new UserToken();
			accessUserToken.type = 1;
			accessUserToken.value = qqUserLoginRet.accessToken;
			accessUserToken.expiration = qqUserLoginRet.accessTokenExpire;
			userLoginRet.token.add(accessUserToken);

			UserToken payUserToken = new UserToken();
			payUserToken.type = 2;
			payUserToken.value = qqUserLoginRet.payToken;
			payUserToken.expiration = qqUserLoginRet.payTokenExpire;
			userLoginRet.token.add(payUserToken);
		}

		return userLoginRet;
	}

}
