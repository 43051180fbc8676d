/*
 * Measures how long a session lasted, from object creation until f() runs. On each f() call it
 * classifies the session as type 1 (under ten minutes) or type 5 and logs it. It then reports a
 * YSDK_Game_GameTime event carrying the type, the seconds and the start time, tagged with the
 * current login record's platform and open id. a() returns 1 until f() has set a type.
 */
package app.login.platform;

import app.stat.report.EventReporter;
import app.user.UserManager;
import app.log.Logger2;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.m.a_2;

import java.util.HashMap;
import java.util.Map;

public class GameDurationReporter extends a_2 {
	private long gameDurationSeconds = 0L;
	/**
	 * Epoch seconds taken when the instance is built; it is never reset, so each f() call measures
	 * from this same point.
	 */
	private long startTime = System.currentTimeMillis() / 1000L;
	private int gameType = 1;

	public GameDurationReporter(){
		super("YSDKDuration");
	}

	@Override
	public int a() {
		return this.gameType;
	}

	@Override
	public void f() {
		this.gameDurationSeconds = (System.currentTimeMillis() / 1000L - this.startTime);
		// The threshold is 600 seconds: 599 gives type 1, while 600 gives type 5.
		if (this.gameDurationSeconds < 10L * 60L)
			this.gameType = 1;
		else {
			this.gameType = 5;
		}
		Logger2.log("YSDKDuration", "Game time Duration :" + this.gameDurationSeconds);
		Map<String, String> params = new HashMap<String, String>();
		params.put("gameType", String.valueOf(this.gameType));
		params.put("gameTime", String.valueOf(this.gameDurationSeconds));
		params.put("localTime", String.valueOf(this.startTime));
		UserLoginRet loginRet = UserManager.getInstance().getLoginRecord();
		EventReporter.reportEvent("YSDK_Game_GameTime", 0, "", loginRet.platform, loginRet.open_id, params, System.currentTimeMillis(), false);
	}
}
