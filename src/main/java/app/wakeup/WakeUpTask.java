/*
 * Runnable for ThreadManager that starts a service in another package and then binds it. If
 * binding fails, it falls back to starting that package's instrumentation and re-queues itself for
 * up to maxRetries extra attempts. The outcome is reported through EventReporter together with the
 * current login record.
 */
package app.wakeup;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import app.stat.report.EventReporter;
import app.thread.ThreadManager;
import app.user.UserManager;

import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.d;

import java.util.HashMap;
import java.util.Map;

/**
 * 唤醒任务类
 */

public class WakeUpTask implements Runnable {
    private Context context;
    private int maxRetries;
    /**
     * Failed attempts so far; the same instance is re-queued, so this count carries over between
     * runs.
     */
    private int retryCount;
    private ThreadManager executor;

    public WakeUpTask(int maxRetries) {
        this.maxRetries = maxRetries;
        this.context = d.k().e();
        executor = ThreadManager.getInstance();
    }

    @Override
    public void run() {
        try {
            // Without a Context nothing is attempted or reported.
            if (context == null)
                return;

            Intent intent = createServiceIntent(context);
            context.startService(intent);
            tryWakeUp(context);
        } catch (Exception e) {
            // Any exception, such as one thrown by startService, ends this run with an error
            // report and no retry.
            EventReporter.reportError(null, e);
        }

    }

    void reportWakeUp(int code, Map params)  {
        UserLoginRet loginRecord = UserManager.getInstance().getLoginRecord();
        EventReporter.reportEvent("",code, "", loginRecord.platform, loginRecord.open_id, params, System.currentTimeMillis(), true);
    }

    boolean tryWakeUp(Context context) {
        ServiceConnection serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        boolean boundService = context.bindService(createServiceIntent(context), serviceConnection, Context.BIND_AUTO_CREATE);
        if (boundService) {
            // Only whether bindService succeeded matters; the connection is dropped at once, and
            // the event is reported with code 0 and wake_up_type "0".
            context.unbindService(serviceConnection);
            int code = 0;
            Map params = new HashMap();
            params.put("wake_up_type", Integer.toString(code));
            reportWakeUp(code, params);
            return true;
        } else {

            int code = -1;
            Bundle arguments = new Bundle();
            arguments.putString("from", context.getPackageName());
            arguments.putString("via", "");
            ComponentName component = new ComponentName("com.tencent.android.qqdownloader", "com.live.watermelon.Instrumentation");
            boolean result = context.startInstrumentation(component, null, arguments);

            // 启动失败时重新排队重试，直到达到最大重试次数
            if (result != true) {
                // Each failed start re-runs the whole task, including startService. For example,
                // maxRetries 2 gives three attempts, and only the third failure is reported, with
                // code -1. Retried runs return false without reporting.
                if (retryCount < maxRetries) {
                    retryCount += 1;
                    executor.execute(this);
                    return false;
                }
            }
            // A successful instrumentation start reports code 0 with wake_up_type "1", which tells
            // it apart from the bind path.
            code = result? 0 : code;

            Map params = new HashMap();
            params.put("wake_up_type", Integer.toString(1));
            reportWakeUp(code, params);

            return result;

        }
    }

    Intent createServiceIntent(Context context) {
            Intent intent = new Intent();
            intent.putExtra("from", context.getPackageName());
            intent.putExtra("via", "");
            ComponentName component = new ComponentName("com.tencent.android.qqdownloader", "com.tencent.assistant.sdk.SDKSupportService");
            intent.setComponent(component);

            return intent;
    }

}
