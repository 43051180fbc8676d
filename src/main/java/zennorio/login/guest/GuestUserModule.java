/*
 * Runs guest login: login() posts a message to a handler created in init2, and that handler's
 * looper thread builds a login request from the cached guest's open_id and registration channel.
 * The response comes back through GuestLoginCallback. On a zero errorCode, the callback applies
 * AntiAddictManager's login rules and then saves the record, notifies the UserListener and reports
 * a success or failure event. All paths share one cached GuestLoginRet, which is loaded lazily
 * from GuestUserDao, replaced on save and cleared on logout. init2 must run before login, because
 * the handler stays null until then.
 */
package zennorio.login.guest;

import app.log.Logger2;
import sdk.module.ModuleBase;
import a.a.a.a.c.zenvario.AntiAddictManager;
import app.zenvario.callback.AntiAddictCallback;
import app.stat.report.EventReporter;
import app.stat.report.ReportCategory;
import app.user.LoginReporter;
import app.login.platform.LoginStateListener;
import guest.db.GuestUserDao;
import guest.login.GuestLoginRequest;
import guest.login.GuestLoginResponse;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.UserToken;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.shell.framework.d;
import com.tencent.ysdk.shell.framework.k.h;
import com.tencent.ysdk.shell.framework.k.k;

import java.util.HashMap;
import java.util.Map;

public class GuestUserModule extends ModuleBase implements LoginStateListener {
	private UserListener userListener;
	/**
	 * Null means not loaded yet or cleared by logout; getCachedLoginRet refills it from the
	 * database on the next read.
	 */
	private GuestLoginRet cachedLoginRet = null;
	/**
	 * Created in init2; both login and the anti-addiction onCode path post their work to it.
	 */
	private Handler handler;

	// region getLoginRet
	private GuestLoginRet getCachedLoginRet() {
		Logger2.log("YSDK_USER_GUEST","getGuestLoginRet");
		// The DAO is queried only while the cache is null, so a record just stored by saveLoginRet
		// is returned without a database read.
		if (cachedLoginRet == null) {
			cachedLoginRet = loadLoginRetFromDb();
		}
		return cachedLoginRet;
	}

	@Override
	public UserLoginRet getLoginRet() {
		// Returns a fresh, empty result on each call rather than the cached record;
		// getLastLoginRet is the path that reflects the stored guest.
		return new GuestLoginRet();
	}

	private GuestLoginRet loadLoginRetFromDb() {
		Logger2.log("YSDK_USER_GUEST","read Last GuestUserLoginRet Form DB");
		return GuestUserDao.getLatestUser();
	}

	@Override
	public UserLoginRet getLastLoginRet() {
		Logger2.log("YSDK_DOCTOR","Guest OK-getLoginRecord");
		// If neither the cache nor the database holds a user, toUserLoginRet receives null and the
		// result carries no token.
		return toUserLoginRet(getCachedLoginRet());
	}

	// endregion

	// region 初始化
	@Override
	public WakeupRet parseWakeupIntent(Intent intent) {
		Logger2.log("YSDK_DOCTOR","Guest OK-handleIntent");
		// Guest login handles no wakeup intents, so callers always get null.
		return null;
	}

	@Override
	public void init2() {
		super.init2();
		Logger2.log("YSDK_USER_GUEST","GuestUserModule init start");
		Looper looper = d.k().a(0);
		this.handler = new GuestHandler(looper);
		Logger2.log("YSDK_USER_GUEST","GuestUserModule init end");
	}

	// endregion

	// region 资料回调
	@Override
	public void setUserListener(UserListener listener) {
		Logger2.log("YSDK_DOCTOR","Guest OK-setUserListener");
		this.userListener = listener;
	}

	@Override
	public void onLoginNotify(UserLoginRet ret) {
		Logger2.log("YSDK_DOCTOR","Guest not support loginWithCloudRecord");
	}

	// endregion

	// region 授权码/资料/好友

	@Override
	public void queryUserInfo(UserRelationListener listener) {
		Logger2.log("YSDK_DOCTOR","Guest OK-queryUserInfo");
		final UserRelationRet ret = new UserRelationRet();

		// A fixed response with ret 1, the same value the failure paths below use; no guest data
		// is looked up.
		ret.info_type = 1;
		ret.platform = 7;
		ret.ret = 1;
		ret.flag = 3201;
		// A listener passed in takes precedence; with null, the result goes to the one stored by
		// setUserListener, which must already be set.
		if (null != listener) {
			Logger2.log("notify relation to :" + listener.toString());
			listener.OnRelationNotify(ret);
		} else {
			userListener.OnRelationNotify(ret);
		}

	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	// endregion


	// region 登录/注销

	@Override
	//登录
	public void login() {
		Logger2.log("YSDK_DOCTOR","Guest OK-login");
		// Only posts message 1; requestGuestLogin runs later on the handler's thread, so this
		// returns before any result reaches the listener.
		Message message = new Message();
		message.what = 1;
		handler.sendMessage(message);
	}

	//注销
	@Override
	public void logout() {
		Logger2.log("YSDK_USER_GUEST","Guest OK-logout");
		// The stored record and the cache are cleared together, so the next read cannot return the
		// logged-out guest.
		int result = GuestUserDao.clearLoginInfo();
		cachedLoginRet = null;
		Logger2.log("logoutAsync userNum:" + result);
	}

	private boolean saveLoginRet(GuestLoginRet loginRet){
		Logger2.log("YSDK_USER_GUEST","save saveGuestLoginRetToDB To DB");
		// The cache is updated even when the database write returns false.
		cachedLoginRet = loginRet;
		return GuestUserDao.saveUser(loginRet);
	}

	private UserLoginRet toUserLoginRet(GuestLoginRet loginRet) {
		Logger2.log("YSDK_USER_GUEST","GuestUserLoginRet2UserLoginRet");
		UserLoginRet userLoginRet = new UserLoginRet(loginRet);
		userLoginRet.platform = 7;
		// A null record still yields a result object, just without the guest token.
		if (loginRet != null) {
			UserToken userToken = new UserToken();
			userToken.type = 5;
			userToken.value = loginRet.guestId;
			userLoginRet.token.add(userToken);
		}
		return userLoginRet;
	}

	private void notifyLoginListener(GuestLoginRet loginRet) {
		// A null record is replaced by a failure result (ret 1, flag 3000), so a set listener is
		// still called.
		if (loginRet == null) {
			loginRet = new GuestLoginRet();
			loginRet.ret = 1;
			loginRet.flag = 3000;
			loginRet.msg = "notify game login ret is null";
		}
		loginRet.setLoginType(0);
		// With no listener set, the result is dropped.
		if (userListener != null && loginRet != null) {
			Logger2.log("YSDK_LOGIN_GUEST","login notify ret " + loginRet.ret + " , flag " + loginRet.flag);
			UserLoginRet userLoginRet = toUserLoginRet(loginRet);
			userListener.OnLoginNotify(userLoginRet);
		}
	}

	private void requestGuestLogin() {
		Logger2.log("YSDK_DOCTOR","Guest OK-loginAsync");
		Logger2.log("YSDK_LOGIN_GUEST","request guest login");
		// Whole seconds; for example, 12,345,678 ms becomes 12345. This value is later passed to
		// the event report.
		long timestamp = System.currentTimeMillis() / 1000;
		// showDialog false marks a plain login, so a failed response does not call
		// onRegisterWindowCloseFlag.
		GuestLoginCallback callback = new GuestLoginCallback(timestamp, false);
		// Needs a cached or stored guest record, because its open_id and registration channel go
		// into the request.
		GuestLoginRet cachedRet = getCachedLoginRet();
		GuestLoginRequest request = new GuestLoginRequest(cachedRet.open_id, cachedRet.getRegChannel(), callback);
		k.a().a(request);
		LoginReporter.reportLoginRequest(0, "1", ePlatform.Guest);
	}

	private void reportGuestLogin(GuestLoginRet loginRet, long timestamp) {
		Logger2.log("reportGuestLogin");
		Map<String, String> report = new HashMap<String, String>();
		// The fields are added inside a try, so an exception from a getter still lets the event
		// below be reported with the fields already added.
		try {
			report.put("isFirst", String.valueOf(loginRet.getUserType()));
			report.put("channel", d.k().f());
			report.put("regChannel", loginRet.getRegChannel());
			report.put("offerid", d.k().l());
			report.put("loginPlatform", "guest");
			report.put("loginType", String.valueOf(6));
			report.put("loginErrorCode", String.valueOf(loginRet.flag));
			report.put("loginResponseErrorCode", String.valueOf(loginRet.errorCode));
			report.put("loginIsVisitor", AntiAddictManager.getInstance().isTimingRunning()?"1":"0");
			Logger2.log("loginIsVisitor"+(AntiAddictManager.getInstance().isTimingRunning()?"1":"0"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		int flag = loginRet.flag;
		String msg = loginRet.msg;
		String openId = loginRet.open_id;

		// Only flag 0 counts as success: onPause sets 0 and is reported as a success, while
		// onFinish's 3103 is reported as a failure.
		if (flag == 0) {
			EventReporter.reportLoginSuccess(flag, msg, 7, openId, report, timestamp, true, ReportCategory.Click, "");
		} else {
			EventReporter.reportLoginFail(flag, msg, 7, openId, report, timestamp, true, ReportCategory.Click, "");
		}
	}

	// endregion

	// region GuestLoginCallback

	private void requestTokenCheck(GuestLoginRet loginRet, int visitorSwitch) {
		// Reached only through handler message 2; the request is built from the cached guest, not
		// from loginRet.
		if (loginRet == null) {
			return;
		}
		long timestamp = System.currentTimeMillis() / 1000;
		// showDialog true marks a re-check started from the onCode path.
		GuestLoginCallback callback = new GuestLoginCallback(timestamp, true);
		GuestLoginRet cachedRet = getCachedLoginRet();
		GuestLoginRequest request = new GuestLoginRequest(cachedRet.open_id, cachedRet.getRegChannel(), callback);
		request.setVisitorSwitch(visitorSwitch);
		k.a().a(request);
	}

	private class GuestLoginCallback implements h {
		private long timestamp = 0;
		private boolean showDialog = false;

		GuestLoginCallback(long timestamp, boolean showDialog) {
			this.timestamp = timestamp;
			this.showDialog = showDialog;
		}

		@Override
		public void a(Object response) {
			// Cast without a check; an object that is not a GuestLoginResponse throws
			// ClassCastException.
			handleTokenResult((GuestLoginResponse)response);
		}

		public void handleTokenResult(GuestLoginResponse resp) {
			Logger2.log("YSDK_LOGIN_GUEST","check token ret " + resp.errorCode + " , flag " + resp.flag);
			if(resp.errorCode == 0) {
				final GuestLoginRet loginRet = new GuestLoginRet();
				loginRet.fillFrom(resp);
				// A true return leaves the outcome to one of the callback methods below, so
				// nothing is saved here; a false return saves, notifies and reports at once.
				if (AntiAddictManager.getInstance().checkLoginRules(resp.getJudgeLoginData(), resp.getVisitorLoginData(), new AntiAddictCallback() {
					@Override
					public void onPause() {
						// The guest is let in as a visitor: the result is forced to success and
						// saved, so getLastLoginRet then returns this guest.
						loginRet.ret = 0;
						loginRet.flag = 0;
						loginRet.msg = "visitor login";
						saveLoginRet(loginRet);
						notifyLoginListener(loginRet);
						reportGuestLogin(loginRet, timestamp);
					}

					@Override
					public void onFinish() {
						// Reported as a failure and not saved, so the cache keeps the previous
						// guest.
						loginRet.ret = 1;
						loginRet.flag = 3103;
						loginRet.msg = "user need register realname";
						notifyLoginListener(loginRet);
						reportGuestLogin(loginRet, timestamp);
					}

					@Override
					public void onNotRegistered() {
						loginRet.ret = 1;
						loginRet.flag = 3101;
						loginRet.msg = "user not register realname";
						notifyLoginListener(loginRet);
						reportGuestLogin(loginRet, timestamp);
					}

					@Override
					public void onCode(int code) {
						// Retries through the handler as a token check, passing code as the
						// visitor switch; that request's response returns here with showDialog
						// true.
						Message message = new Message();
						message.what = 2;
						message.arg1 = code;
						message.obj = loginRet;
						handler.sendMessage(message);
					}

					@Override
					public void onResult(AntiAddictRet antiAddictRet) {
						// Keeps the ret and flag that fillFrom copied from the response.
						saveLoginRet(loginRet);
						notifyLoginListener(loginRet);
						reportGuestLogin(loginRet, timestamp);
					}
				}, showDialog)){
					return;
				}

				saveLoginRet(loginRet);
				notifyLoginListener(loginRet);
				reportGuestLogin(loginRet, this.timestamp);
			} else {
				// Any non-zero errorCode becomes flag 100105, with the response's own flag kept in
				// errorCode; for example, resp.flag 5 gives flag 100105 and errorCode 5.
				GuestLoginRet loginRet = new GuestLoginRet();
				loginRet.ret = 1;
				loginRet.flag = 100105;
				loginRet.errorCode = resp.flag;
				loginRet.msg = resp.msg;
				notifyLoginListener(loginRet);
				reportGuestLogin(loginRet, timestamp);
				if(showDialog) {
					AntiAddictManager.getInstance().onRegisterWindowCloseFlag();
				}
			}
		}
	}

	// endregion

	private class GuestHandler extends Handler{

		public GuestHandler(Looper looper) {
			super(looper);
		}

		// 1: start guest login, 2: token check with the visitor switch in arg1
		@Override
		public void handleMessage(Message msg){
			switch (msg.what){
				case 1:{
					Logger2.log("YSDK_USER_GUEST","loginAsync");
					requestGuestLogin();
					break;
				}
				case 2:{
					// Guards the cast; a message 2 without a GuestLoginRet is ignored.
					if(!(msg.obj instanceof GuestLoginRet)) {
						break;
					}
					GuestLoginRet loginRet = (GuestLoginRet)msg.obj;
					requestTokenCheck(loginRet, msg.arg1);
				}
			}
		}
	}
}
