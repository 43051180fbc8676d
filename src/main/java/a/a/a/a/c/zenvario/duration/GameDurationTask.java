/*
 * Measures play time in whole seconds since the last report. In f it sends that time, the
 * logged-in user's platform and open id, scene 12 and the visitor flag in a JudgeTimingRequest
 * whose listener is the given callback. Each report restarts the measurement.
 */
package a.a.a.a.c.zenvario.duration;

import a.a.a.a.c.zenvario.duration.request.params.ReportRequest;
import a.a.a.a.c.zenvario.duration.request.task.JudgeTimingRequest;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.k.k;
import com.tencent.ysdk.shell.framework.m.a_2;

import app.user.UserManager;

/**
 * 防沉迷计时任务
 */
public class GameDurationTask extends a_2 {

    private long startTime;
    private AntiAddictModule.TimeLimitCallback callback;
    private boolean visitorSwitch;

    public GameDurationTask(AntiAddictModule.TimeLimitCallback callback,boolean visitorSwitch) {
        super("YSDKGameDuration");
        // Epoch seconds; the first report counts from construction.
        this.startTime = System.currentTimeMillis() / 1000;
        this.callback = callback;
        this.visitorSwitch = visitorSwitch;
    }


    @Override
    public int a() {
        return 5;
    }

    @Override
    public void f() {
        // Read before startTime is reset; swapping these two lines would always report 0 seconds.
        int duration = getElapsedSeconds();
        startTime = System.currentTimeMillis() / 1000;
        UserLoginRet loginRecord = UserManager.getInstance().getLoginRecord();
        ReportRequest params = new ReportRequest();
        params.scene = 12;
        params.platform = ePlatform.getEnum(loginRecord.platform);
        params.userId = loginRecord.open_id;
        params.duration = duration;
        params.status = visitorSwitch ? 1:0;
        JudgeTimingRequest judgeRequest = new JudgeTimingRequest(params,callback);
        k.a().a(judgeRequest);
    }

    public int getElapsedSeconds() {
        //要判断是否超过了5分钟
        int duration = (int)(System.currentTimeMillis() / 1000 - startTime);
        // Example: startTime 1000 and now 1420 give 420, which is cut to 300. No lower bound is
        // applied, so a clock moved backwards gives a negative value.
        if(duration >= 300){
            duration = 300;
        }
        return duration;
    }
}
