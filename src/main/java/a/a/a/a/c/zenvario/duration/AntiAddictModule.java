/*
 * Connects game code to anti-addiction rules: login judge results and game-duration timing come
 * in, and limit notices, web windows and event reports go out. handleLoginJudge turns each
 * instruction in a login judge JSON into an AntiAddictRet and passes it to handleRecord.
 * handleRecord posts a numbered message to the main-thread handler built in init2, which opens a
 * web page or notifies the listener. setGameStart, setGameEnd, resetGameStart and onGameResumed
 * send timing reports with scene 11 or 13 and add or remove a GameDurationTask in a shared store.
 * TimeLimitCallback turns timing responses into time-limit messages. init2 must run before
 * anything sends to handler.
 */
package a.a.a.a.c.zenvario.duration;

import app.zenvario.callback.AntiAddictCallback;
import app.zenvario.model.AntiAddictResultHolder;
import app.zenvario.model.LoginJudgeModel;
import app.zenvario.model.VisitorLoginModel;
import app.stat.report.EventReporter;
import app.thread.ThreadManager;
import app.user.LoginListener;
import app.user.UserManager;

import app.sdk.plugin.core.base.event.EventBus;
import app.log.Logger2;
import app.sdk.plugin.core.module.antiaddiction.AntiAddictService;
import a.a.a.a.c.zenvario.duration.request.params.JudgeRequest;
import a.a.a.a.c.zenvario.duration.request.params.ReportRequest;
import a.a.a.a.c.zenvario.duration.request.response.CertificationResponse;
import a.a.a.a.c.zenvario.duration.request.response.JudgeTimingResponse;
import a.a.a.a.c.zenvario.duration.request.task.JudgeTimingRequest;
import a.a.a.a.c.zenvario.duration.request.task.QueryCertificationRequest;
import a.a.a.a.c.zenvario.duration.request.task.ReportExecuteRequest;

import sdk.module.ModuleBase;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.impl.model.SingleInstructionModel;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.listener.QueryCertificationCallback;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.d;
import com.tencent.ysdk.shell.framework.floatingwindow.b;
import com.tencent.ysdk.shell.framework.k.h;
import com.tencent.ysdk.shell.framework.k.k;
import com.tencent.ysdk.shell.framework.o.c.a_2;
import com.tencent.ysdk.shell.framework.web.browser.e;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AntiAddictModule extends ModuleBase implements LoginListener, AntiAddictService,
		a.a.a.a.c.zenvario.AntiAddictService {
	private AntiAddictListener antiAddictListener;
	private AntiRegisterWindowCloseListener registerWindowCloseListener;
	/**
	 * Static, so every instance shares it; set through setDebugLogEnabled and read only by log.
	 */
	private static boolean debugLogEnabled;
	private Handler handler;
	/**
	 * Read from config in init2 with default false and overwritable by setSwitchEnabled; while
	 * false, handleLoginJudge and setGameStart both return false.
	 */
	private boolean antiAddictSwitch = false;
	/**
	 * Chooses between the floating window and the listener in notifyLoginLimit and
	 * notifyTimeLimit, and makes OnLoginNotify try to start timing.
	 */
	private boolean dialogSwitch;
	/**
	 * Static; sent as status 1 or 0 in every ReportRequest and handed to each new
	 * GameDurationTask.
	 */
	private static boolean antiAddictOn;
	/**
	 * Last holder built by handleRecord; when a judge has several instructions, the last one wins.
	 * Read by resumePendingRecord and sendWindowClose, and never cleared here.
	 */
	private AntiAddictResultHolder pendingRecord;
	/**
	 * Duration from the last timing response whose errorCode was 0; stays 0 until such a response
	 * arrives.
	 */
	private int remainingTime;
	private boolean dialogShown;
	/**
	 * Static; set true by setGameStart once its checks pass and false by setGameEnd, and it gates
	 * onGameResumed and resetGameStart.
	 */
	private static boolean gameStarted;

	public AntiAddictModule() {
        this.name = "zenvaRio";
    }

	/**
	 * Builds and reports the event on a ThreadManager worker so the caller is not held up;
	 * duration is the millisecond value as a string, and id is copied only when extra carries
	 * pushId, e.g. "YSDKVisitorWindow".
	 */
	private void reportWebviewBuildCost(final long cost, final  String url, final HashMap extra) {
		ThreadManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				Map map = new HashMap();
				map.put("url", url);
				map.put("duration", String.valueOf(cost));
				if (null != extra && extra.containsKey("pushId")) {
					map.put("id", extra.get("pushId"));
				}
				EventReporter.reportUserEvent(
						"ysdkAntiWebviewBuildCost",
						0, "webview build cost", map,
						System.currentTimeMillis(), true);
			}
		});
	}

	/**
	 * With dialogSwitch off, antiAddictListener is called directly, so it must be set before this
	 * runs.
	 */
	private void notifyLoginLimit(AntiAddictRet ret) {
		if (dialogSwitch) {
			showFloatingWindow(ret);
		} else {
			antiAddictListener.onLoginLimitNotify(ret);
		}
	}

	/**
	 * opportunity is "login" from handleRecord and "time" from TimeLimitCallback; a null ret sends
	 * nothing.
	 */
	private void reportInstruction(AntiAddictRet ret, String opportunity) {
		if (ret == null) {
			return;
		}
		Map map = new HashMap();
		map.put("Instruction_type", String.valueOf(ret.type));
		map.put("Instruction_name", ret.getTraceRuleName());
		map.put("Instruction_rulefamily", ret.ruleFamily);
		map.put("Instruction_opportunity", opportunity);
		map.put("Instruction_title", ret.title);
		map.put("Instruction_content", ret.content);
		map.put("Instruction_url", ret.url);
		EventReporter.reportUserEvent(
				"YSDK_Instruction_Request",
				0, "anti addiction instruction", map,
				System.currentTimeMillis(), true);
	}


	/**
	 * Posting to the decor view runs the task on the UI thread after the current work. If the
	 * activity is null, finishing or has no window, the task is dropped and only an error is
	 * logged, and the caller is not told.
	 */
	private void runWhenActivityResumed(Runnable task) {
		Activity currentActivity = d.k().b();

		if (currentActivity == null || currentActivity.isFinishing()
				|| currentActivity.getWindow() == null
				|| currentActivity.getWindow().getDecorView() == null) {
			Logger2.e("YSDK", "show real name window fail because cur activity is invalid");
		} else {
			Logger2.d("YSDK",
					"loadUrlWhenActivityResumed= "
							+ currentActivity.toString());
			View decorView = currentActivity.getWindow().getDecorView();

			decorView.post(task);
		}
	}
	
	/**
	 * listener may be null, as it is for the visitor and visitor-guide windows.
	 */
	private void loadUrl(final String url, final HashMap extra, final e.b listener) {
		Logger2.d("YSDK", "AntiAddictModule loadUrl");
		final long start = System.currentTimeMillis();
		runWhenActivityResumed(new Runnable() {
			@Override
			public void run() {
				Logger2.d("YSDK", "loadUrlWhenActivityResumed");
				a_2.a(d.k().m(), url, null, 2, extra,
						listener);
			}
		});
		// The interval ends when runWhenActivityResumed returns; the posted task runs later on the
		// UI thread.
		long cost = System.currentTimeMillis() - start;
		reportWebviewBuildCost(cost ,url, extra);
	}

	private void notifyTimeLimit(AntiAddictRet ret) {
		if (dialogSwitch) {
			showFloatingWindow(ret);
		} else {
			antiAddictListener.onTimeLimitNotify(ret);
		}
	}

	private void showFloatingWindow(AntiAddictRet ret) {
		// Once a floating window is posted, no other is until setDialogShown(false), whichever limit
		// triggers it.
		if (dialogShown) {
			return;
		}
		dialogShown = true;
		EventBus.post(new b(d.k().b(), ret));
	}

	/**
	 * setGameStart's result is ignored here, and its checks on the switch, login and foreground
	 * still apply, so a login notice alone may not start timing.
	 */
	@Override
	public void OnLoginNotify(UserLoginRet loginRet) {
		if (dialogSwitch) {
			setGameStart();
		}
	}

	/**
	 * Does nothing until setGameStart has succeeded. If a duration task exists, its elapsed
	 * seconds are read, the entry is removed and a scene 13 report is sent with no callback, so
	 * remainingTime is not updated. gameStarted stays true, which lets resetGameStart register a
	 * new task later.
	 */
	@Override
	public void onGameResumed() {
		if (!gameStarted) {
			return;
		}
		log("setGameBackground");
		if (hasDurationTask()) {
				int seconds = ((GameDurationTask) getDurationStore().a("YSDKGameDuration")).getElapsedSeconds();
				getDurationStore().b("YSDKGameDuration");
				UserLoginRet ret = UserManager.getInstance().getLoginRecord();
				ReportRequest reportRequest = new ReportRequest();
				reportRequest.scene = 13;
				reportRequest.platform = ePlatform.getEnum(ret.platform);
				reportRequest.userId = ret.open_id;
				reportRequest.duration = seconds;
				reportRequest.status = antiAddictOn ? 1 : 0;
				JudgeTimingRequest request = new JudgeTimingRequest(reportRequest, null);
				getRequestQueue().a(request);
		}	
	}

	com.tencent.ysdk.shell.framework.m.b getDurationStore() {
		return com.tencent.ysdk.shell.framework.m.b.a();
	}

	/**
	 * True only when the store's entry under "YSDKGameDuration" is a GameDurationTask; null or any
	 * other type gives false.
	 */
	boolean hasDurationTask() {
		if (getDurationStore().a("YSDKGameDuration") instanceof GameDurationTask) {
			return true;
		}
		return false;
	}

	k getRequestQueue() {
		return com.tencent.ysdk.shell.framework.k.k.a();
	}

	@Override
	public boolean isAntiAddictOn() {
		return antiAddictOn;
	}

	/**
	 * Runs only when gameStarted is set and no duration task exists. It sends a scene 11 report
	 * with no callback and registers a fresh GameDurationTask carrying a new TimeLimitCallback.
	 */
	@Override
	public void resetGameStart() {
		if (!gameStarted) {
			return;
		}
		log("resetGameStartFromBackground");
				UserLoginRet ret = UserManager.getInstance().getLoginRecord();
			if (hasDurationTask()) {
				return;
			}
			ReportRequest reportRequest = new ReportRequest();
			reportRequest.scene = 11;
			reportRequest.platform = ePlatform.getEnum(ret.platform);
			reportRequest.userId = ret.open_id;
			reportRequest.status = antiAddictOn ? 1 : 0;
			TimeLimitCallback callback = new TimeLimitCallback();
			JudgeTimingRequest request = new JudgeTimingRequest(reportRequest, null);
			getRequestQueue().a(request);
			getDurationStore().a(new GameDurationTask(callback, antiAddictOn));
	}

	/**
	 * Replays the pending record's visitorSwitch to its callback. Nothing happens without a record
	 * or callback, and because pendingRecord is kept, repeated calls repeat the code.
	 */
	@Override
	public void resumePendingRecord() {
		if(pendingRecord != null) {
			AntiAddictCallback callback = pendingRecord.getListener();
			int visitorSwitch = pendingRecord.getVisitor().visitorSwitch;
			if(callback != null) {
				callback.onCode(visitorSwitch);
			}
		}
	}

	UserLoginRet getLoginInfo() {
		return UserManager.getInstance().getLoginRecord();
	}

	/**
	 * Sends what=1, so the handler loads ret.url of whichever record is pending, whatever its rule
	 * family.
	 */
	@Override
	public void sendWindowClose() {
		if (pendingRecord != null) {
			Message message = Message.obtain();
			message.what = 1;
			message.obj = pendingRecord;
			handler.sendMessage(message);
		}
	}

	@Override
	public void init2() {
		// The base init must run first; only then is the module registered for login notices.
		super.init2();
		UserManager.addInnerListener(this);
		antiAddictSwitch = com.tencent.ysdk.shell.framework.g.a_2.a("YSDK_ZENVARIO_SWITCH", false);
		dialogSwitch = com.tencent.ysdk.shell.framework.g.a_2.a("YSDK_ZENVARIO_DIALOG_SWITCH", false);
		// what: 1 real-name window, 2 login limit, 3 time limit, 4 visitor window,
		// 5 register window closed, 6 visitor guide window
		this.handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 1: {
						if (msg.obj instanceof AntiAddictResultHolder) {
							Logger2.d("YSDK", "execute real name");
							AntiAddictResultHolder holder = (AntiAddictResultHolder) msg.obj;
							final AntiAddictRet ret = holder.getRet();
							final AntiAddictCallback callback = holder.getListener();
							final int visitorSwitch = holder.getVisitor().visitorSwitch;
							HashMap extra = new HashMap();
							extra.put("webview_outer_close", "false");
							extra.put("webview_portrait_height", "95");
							extra.put("webview_portrait_width", "95");
							extra.put("webview_landscape_height", "95");
							extra.put("webview_landscape_width", "80");
							extra.put("pushId", "YSDKRealNameRegister");
							String url = ret.url;
							loadUrl(url, extra, new e.b() {
								@Override
								public void a() {
								}

								// Only the error-code variant of the web listener acts: it hands
								// visitorSwitch back to the callback. The other two variants are
								// empty.
								@Override
								public void a(int errorCode) {
									if (callback != null) {
										callback.onCode(visitorSwitch);
									}
								}

								@Override
								public void b() {
								}
							});
							reportRecord(ret, System.currentTimeMillis());
						}
						break;
					}
					case 2: {
						// Throwables from the listener or window are reported instead of thrown,
						// so one failure does not stop later messages.
						try {
							if(msg.obj instanceof AntiAddictRet && antiAddictListener != null) {
								notifyLoginLimit((AntiAddictRet)msg.obj);
							}
						}catch (Throwable e) {
							EventReporter.reportError(null,e);
						}
						break;
					}
					case 3: {
						try {
							if(msg.obj instanceof AntiAddictRet && antiAddictListener != null) {
								notifyTimeLimit((AntiAddictRet)msg.obj);
							}
						}catch (Throwable e) {
							EventReporter.reportError(null,e);
						}
						break;
					}
					case 4: {
						try {
							if(msg.obj instanceof AntiAddictResultHolder) {
								AntiAddictResultHolder holder = (AntiAddictResultHolder)msg.obj;
								String url = holder.getVisitor().visitorLoginUrl;
								LoginJudgeModel model = holder.getVisitor().judgeLoginData;
								// When the visitor's own judge data carries instructions, each
								// goes to notifyLoginLimit and the break leaves the switch, so the
								// visitor URL is not opened.
								if(model != null && model.ret != -1 && model.instructions != null && model.instructions.size() > 0) {
									for(SingleInstructionModel ins:(List<SingleInstructionModel>) model.instructions) {
										AntiAddictRet ret = new AntiAddictRet(ins, model.traceId);
										notifyLoginLimit(ret);
									}
									break;
								}
								if(!TextUtils.isEmpty(url)) {
									HashMap extra = new HashMap();
									extra.put("webview_outer_close", "false");
									extra.put("pushId", "YSDKVisitorWindow");
									// Only the visitor window is given webview_showed_delay.
									extra.put("webview_showed_delay","true");
									loadUrl(url, extra, null);
								}
							}
						}catch (Throwable e) {
							EventReporter.reportError(null,e);
						}
						break;
					}
					case 5: {
						try {
							if(registerWindowCloseListener != null) {
								registerWindowCloseListener.onWindowClose();
							}
						}catch (Throwable e) {
							EventReporter.reportError(null,e);
						}
						break;
					}
					case 6: {
						if(msg.obj instanceof AntiAddictResultHolder) {
							String url = ((AntiAddictResultHolder)msg.obj).getVisitor().visitorGuideUrl;
							// An empty or null guide URL opens nothing.
							if(!TextUtils.isEmpty(url)) {
								HashMap extra = new HashMap();
								extra.put("webview_outer_close", "false");
								extra.put("pushId", "YSDKVisitorGuideWindow");
								loadUrl(url, extra, null);
							}
						}
						break;
					}
					default: {
						break;
					}
				}
			}
		};
	}

	/**
	 * Only types 1 (login) and 2 (time) are routed; other types are ignored. Without a listener
	 * nothing happens, even when dialogSwitch would use the floating window.
	 */
	@Override
	public void dispatchInstruction(int type, AntiAddictRet ret) {
		if (antiAddictListener == null) {
			return;
		}
		if (type == 1) {
			notifyLoginLimit(ret);
		}
		if (type == 2) {
			notifyTimeLimit(ret);
		}
	}

	@Override
	public void setAntiAddictListener(AntiAddictListener listener) {
		this.antiAddictListener = listener;
	}

	@Override
	public void setRegisterWindowCloseListener(AntiRegisterWindowCloseListener listener) {
		this.registerWindowCloseListener = listener;
	}

	/**
	 * Builds a fresh UserLoginRet filled from the user manager and queues the request. A null
	 * callback returns before any request is made.
	 */
	@Override
	public void queryCertification(final QueryCertificationCallback callback) {
		if(callback == null) {
			return;
		}
		UserLoginRet ret = new UserLoginRet();
		UserManager.getInstance().fillLoginRecord(ret);
		QueryCertificationRequest request = new QueryCertificationRequest(ret.getLoginType(), ret.platform, ret.open_id, ret.getAccessToken(), new h() {
			@Override
			public void a(Object data) {
				CertificationResponse response = (CertificationResponse)data;
				callback.onQueryCertification(response.getCertification());
			}
		});
		getRequestQueue().a(request);
	}

	/**
	 * duration is in milliseconds. The request gets whole seconds by truncation, e.g. 65500 gives
	 * 65, while the event receives the full millisecond value.
	 */
	@Override
	public void reportRecord(AntiAddictRet ret, long duration) {
		if (ret == null) {
			return;
		}
		JudgeRequest report = new JudgeRequest();
		report.context = ret.getTraceId();
		report.duration = (int)(duration/1000);
		report.token = ret.getTraceRuleName();
		UserLoginRet info = UserManager.getInstance().getLoginRecord();
		report.userId = info.open_id;
		report.platform = ePlatform.getEnum(info.platform);
		ReportExecuteRequest request = new ReportExecuteRequest(report);
		getRequestQueue().a(request);
		Map map = new HashMap();
		map.put("antiAddcitRuleFamily", ret.ruleFamily);
		map.put("antiAddcitRuleName", ret.getTraceRuleName());
		map.put("antiAddcitTraceId", ret.getTraceId());
		EventReporter.reportUserEvent(
				"YSDK_Anti_Addiction",
				0, "execute antiaddic instruction", map, duration,
				true);
	}
	
	/**
	 * pendingRecord is replaced before any branch, so even a login-limit record becomes the one
	 * that resumePendingRecord and sendWindowClose act on. ruleFamily, visitor and callback are
	 * dereferenced without checks.
	 */
	void handleRecord(AntiAddictRet ret, VisitorLoginModel visitor, AntiAddictCallback callback, boolean isLogin) {
		AntiAddictResultHolder holder = new AntiAddictResultHolder(ret, visitor, callback);
		pendingRecord = holder;
		// On login with rule family "xg_smrz": visitorSwitch 1 with visitorLoginState 0 enters
		// visitor mode (antiAddictOn true, callback paused, what=4). Any other visitor state sends
		// the close-window notice and reports not registered. Both return without onResult.
		if(isLogin) {
			if(ret.ruleFamily.equals("xg_smrz")) {
				if(visitor.visitorSwitch == 1 && visitor.visitorLoginState == 0) {
					setAntiAddictOn(true);
					callback.onPause();
					Message msg = Message.obtain();
					msg.what = 4;
					msg.obj = holder;
					handler.sendMessage(msg);
				}
				else{
					notifyWindowClose();
					callback.onNotRegistered();
				}
				return;
			}
		}else {
			// Off login, "xg_smrz" finishes the callback, opens the real-name page (what=1) and
			// returns. Any other family falls through to the login-limit path below, as does a
			// non-"xg_smrz" family on login.
			switch(ret.ruleFamily) {
				case "xg_smrz":{
					callback.onFinish();
					log("user need register real name");
					Message msg = Message.obtain();
					msg.what = 1;
					msg.obj = holder;
					handler.sendMessage(msg);
					reportInstruction(ret, "login");
					return;
				}
				default:{
					break;
				}
			}
		}
		// Shared login-limit path: the callback gets the result, what=2 notifies the limit, and
		// the instruction is reported with opportunity "login".
		callback.onResult(ret);
		log("user has login anti-addict limit");
		Message msg = Message.obtain();
		msg.what = 2;
		msg.obj = ret;
		handler.sendMessage(msg);
		reportInstruction(ret, "login");
	}

	@Override
	public void log(String s) {
		if (this.debugLogEnabled) {
			Log.d("YSDK_ZenvaRio", s);
		}
	}

	@Override
	public void setDebugLogEnabled(boolean enabled) {
		this.debugLogEnabled = enabled;
	}

	/**
	 * With the switch off, or a judge whose ret is -1 or that has no instructions, antiAddictOn is
	 * cleared and false is returned. Otherwise every instruction is handled in order with one
	 * shared VisitorLoginModel, e.g. two instructions call handleRecord twice and the second
	 * becomes pendingRecord. antiAddictOn is left as it was unless the visitor branch sets it.
	 */
	@Override
	public boolean handleLoginJudge(JSONObject json, JSONObject visitor, AntiAddictCallback callback, boolean isLogin) {
		if(!this.antiAddictSwitch) {
			this.setAntiAddictOn(false);
			return false;
		}
		LoginJudgeModel model = new LoginJudgeModel(json);
		if(model.ret != -1 && model.instructions != null && model.instructions.size() > 0) {
			VisitorLoginModel visitorModel = new VisitorLoginModel(visitor);
			for(SingleInstructionModel single:(List<SingleInstructionModel>) model.instructions) {
				AntiAddictRet ret = new AntiAddictRet(single, model.traceId);
				handleRecord(ret, visitorModel, callback, isLogin);
			}
			return true;
		}else {
			this.setAntiAddictOn(false);
			return false;
		}
	}

	/**
	 * Inner class that writes the outer remainingTime and posts to the outer handler. setGameStart
	 * also hands it to the GameDurationTask.
	 */
	class TimeLimitCallback implements h {
		@Override
		public void a(Object data) {
			JudgeTimingResponse response = (JudgeTimingResponse) data;
			// A nonzero errorCode drops the whole response, and remainingTime keeps its previous value.
			if(response.errorCode != 0) {
				return;
			}
			// Stored even when the response carries no instructions.
			remainingTime = response.getDuration();
			if(response.getInstructions() != null && response.getInstructions().size() > 0) {
				// Each instruction is posted as its own what=3 message and reported separately.
				// With dialogSwitch on, only the first reaches the screen because of
				// dialogShown.
				for(SingleInstructionModel single:(List<SingleInstructionModel>) response.getInstructions()) {
					log("user has time anti-addict limit");
					AntiAddictRet ret = new AntiAddictRet(single, response.getTraceId());
					Message msg = Message.obtain();
					msg.what = 3;
					msg.obj = ret;
					handler.sendMessage(msg);
					reportInstruction(ret, "time");	
				}
			}
		}
	}

	/**
	 * The registered close listener is called on the main thread via what=5; without one, the
	 * message does nothing.
	 */
	@Override
	public void notifyWindowClose() {
		Message msg = Message.obtain();
		msg.what = 5;
		handler.sendMessage(msg);
	}

	@Override
	public int getRemainingTime() {
		return this.remainingTime;
	}
	
	/**
	 * Writes the static field, so the change is seen by every instance.
	 */
	@Override
	public void setAntiAddictOn(boolean status) {
		this.antiAddictOn = status;
	}

	/**
	 * Checks run in order: switch, open_id, access token, then b.f(). gameStarted is set before
	 * the duplicate check, so a second call returns false but leaves it true. On success, a scene
	 * 11 report goes out with a TimeLimitCallback, and the same callback is given to the new
	 * GameDurationTask.
	 */
	@Override
	public boolean setGameStart() {
		String message = "setGameStart false: ";
		if (!antiAddictSwitch) {
			message += "未开启实名认证开关";
			log(message);
			return false;
		}
		UserLoginRet ret = getLoginInfo();
		if(TextUtils.isEmpty(ret.open_id)) {
			message += "用户未登录，游戏时长统计需要用户登录后使用";
			log(message);
			return false;
		}
		if(TextUtils.isEmpty(ret.getAccessToken())) {
			message += "用户未登录，游戏时长统计需要用户登录后使用";
			log(message);
			return false;
		}
		if(!com.tencent.ysdk.shell.framework.b.f()) {
			message += "当前应用不在前台，无法设置游戏开始";
			log(message);
			return false;
		}
		gameStarted = true;
		if(hasDurationTask()) {
			message += "游戏已调用开始，无需再次调用，如果想结束时长统计，请调用setGameEnd()";
			log(message);
			return false;
		}
		log("setGameStart: success");
		ReportRequest reportRequest = new ReportRequest();
		reportRequest.scene = 11;
		reportRequest.platform = ePlatform.getEnum(ret.platform);
		reportRequest.userId = ret.open_id;
		reportRequest.status = antiAddictOn ? 1 : 0;
		TimeLimitCallback callback = new TimeLimitCallback();
		JudgeTimingRequest request = new JudgeTimingRequest(reportRequest, callback);
		getRequestQueue().a(request);
		getDurationStore().a(new GameDurationTask(callback, antiAddictOn));
		return true;
	}

	/**
	 * Needs gameStarted and an open_id. gameStarted is cleared before the task check, so even the
	 * no-task false return ends the started state. With a task, its elapsed seconds go in a scene
	 * 13 report whose callback can update remainingTime and post time limits.
	 */
	@Override
	public boolean setGameEnd() {
		String message = "setGameEnd false: ";
		if(!gameStarted) {
			message += "未设置游戏开始，无法设置游戏结束";
			log(message);
			return false;
		}
		UserLoginRet ret = getLoginInfo();
		if(TextUtils.isEmpty(ret.open_id)) {
			message += "用户未登录，无法设置游戏结束";
			log(message);
			return false;
		}
		gameStarted = false;	
		if(!hasDurationTask()) {
			message += "任务未开始，无需设置游戏结束";
			log(message);
			log("setGameEnd false: " + "设置游戏结束失败");
			return false;
		}
		int seconds = ((GameDurationTask) getDurationStore().a("YSDKGameDuration")).getElapsedSeconds();
		getDurationStore().b("YSDKGameDuration");
		ReportRequest reportRequest = new ReportRequest();
		reportRequest.scene = 13;
		reportRequest.platform = ePlatform.getEnum(ret.platform);
		reportRequest.userId = ret.open_id;
		reportRequest.duration = seconds;
		reportRequest.status = antiAddictOn ? 1 : 0;
		TimeLimitCallback callback = new TimeLimitCallback();
		JudgeTimingRequest request = new JudgeTimingRequest(reportRequest, callback);
		getRequestQueue().a(request);
		log("setGameEnd: success");
		return true;
	}

	// The same service under the names that AntiAddictManager calls (a.a.a.a.c.zenvario.AntiAddictService),
	// paired by what the callers and the manager's comments mean, else by the same signature.

	@Override
	public void startTiming() {
		setGameStart();
	}

	/**
	 * Returns antiAddictOn, not whether a duration task exists; isTimingActive below reports that.
	 */
	@Override
	public boolean isTimingRunning() {
		return isAntiAddictOn();
	}

	@Override
	public boolean isTimingActive() {
		return hasDurationTask();
	}

	@Override
	public void stopTiming() {
		setGameEnd();
	}

	@Override
	public void resetTiming() {
		resetGameStart();
	}

	@Override
	public void notifyResult(int type, AntiAddictRet ret) {
		dispatchInstruction(type, ret);
	}

	/**
	 * The callback is not stored: a query is sent at once and the callback answers only that
	 * query.
	 */
	@Override
	public void setQueryCertificationCallback(QueryCertificationCallback l) {
		queryCertification(l);
	}

	/**
	 * delayTime reaches reportRecord as its duration, so it is taken in milliseconds.
	 */
	@Override
	public void notifyRetWithDelay(AntiAddictRet ret, long delayTime) {
		reportRecord(ret, delayTime);
	}

	/** The responses hand their answer text here to be logged. */
	@Override
	public void setAccountToken(String token) {
		log(token);
	}

	@Override
	public void setSwitchEnabled(boolean enabled) {
		antiAddictSwitch = enabled;
	}

	@Override
	public boolean checkLoginRules(JSONObject judgeLoginData, JSONObject visitorLoginData, AntiAddictCallback callback, boolean isLogin) {
		return handleLoginJudge(judgeLoginData, visitorLoginData, callback, isLogin);
	}

	@Override
	public void onRegisterWindowCloseFlag() {
		sendWindowClose();
	}

	@Override
	public void onRegisterWindowClose() {
		notifyWindowClose();
	}

	/**
	 * Returns remainingTime from the last successful timing response.
	 */
	@Override
	public int getStatus() {
		return getRemainingTime();
	}

	/**
	 * Passing false is the only way here to let showFloatingWindow post another window.
	 */
	@Override
	public void setDialogShown(boolean showing) {
		dialogShown = showing;
	}

	@Override
	public boolean shouldShowDialog() {
		return !dialogShown;
	}
}
