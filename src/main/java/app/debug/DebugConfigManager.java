/*
 * Lazily creates one shared manager that owns the floating debug icon and the debug configuration
 * page, and supplies that page with data and actions. Domain choices are written to or removed
 * from PrefsStore under a single key. The debug text is assembled from SDK values, the login
 * record and the anti-addiction status. attachToActivity stores the weak Activity reference that
 * getWindowManager prefers and schedules the icon to show; when no live Activity is attached,
 * window and clipboard calls use the d.k().b() value instead.
 */
package app.debug;

import app.thread.ThreadManager;
import app.device.util.PrefsStore;
import a.a.a.a.c.zenvario.AntiAddictManager;
import app.debug.view.DebugConfigView;
import app.debug.view.TorvaTecIconView;
import app.user.UserManager;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.d;

/**
 * 调试配置页的数据管理类
 */
public class DebugConfigManager {

    /**
     * Single shared instance, built on the first getInstance call and never replaced.
     */
    private static DebugConfigManager instance;
    private TorvaTecIconView debugIconView;
    private DebugConfigView    debugView;

    /**
     * This field is static and shared. The attached Activity is held weakly, so no window manager
     * is kept here.
     */
    private static WeakReference<Activity> attachedActivity;



    /**
     * Both views are built once here with the same context and live as long as the singleton.
     */
    private DebugConfigManager(Context context) {
        debugIconView = new TorvaTecIconView(context);
        debugView = new DebugConfigView(context);
    }

    public static DebugConfigManager getInstance() {

        // The outer check skips locking once the instance exists; the inner check under the class
        // lock stops two threads that both saw null from each building a manager.
        if (instance == null) {

            synchronized (DebugConfigManager.class) {
                if (instance == null) {
                    instance = new DebugConfigManager(d.k().m());
                }
            }
        }

        return instance;
    }

    public void showDebugView() {
        debugView.showView();
    }

    public WindowManager getWindowManager() {

        // An unset reference and a collected Activity both give null, which leads to the fallback
        // below.
        Activity activity = attachedActivity == null ? null : attachedActivity.get();
        // A finishing or destroyed Activity is passed over so that views are not added to a window
        // that is going away.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            return (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        }
        // Falls back to the current Activity's manager when no live Activity is attached.
        return (WindowManager) d.k().b().getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * 开发者工具。清除http域名覆盖
     */
    public void clearDomainOverride() {
        // Removing the key, rather than overwriting it, lets the configured default apply again
        // after a restart, as the clear button's toast states.
        PrefsStore.remove("key_debug_http_domain");
    }

    public void useTestDomain() {
        // The test and formal domains share one preference key, so whichever was written last
        // wins.
        PrefsStore.put("key_debug_http_domain", "https://ysdktest.qq.com");
    }

    public void useFormalDomain() {
        PrefsStore.put("key_debug_http_domain", "https://ysdk.qq.com");
    }

    /**
     * 开发者工具。获取生效的域名
     */
    public String getCurrentDomain() {
        // Reads the domain from d.k().g(), not from PrefsStore.
        return d.k().g();
    }

    public String getDebugInfo() {


        // Fetched once so that open_id, pf and pf_key all come from the same record.
        UserLoginRet loginRet = getLoginRet();

        // Each field becomes one "name: value" line; the copy button later replaces the newlines
        // with commas.
        return "pkgName: " + d.k().d() + "\n" +
              "appid: " + d.k().n() + "\n" +
              "ysdk_version: " + d.k().p() + "\n" +
              "wx_appkey: " + d.k().q() + "\n" +
              "qimei: " + YSDKApi.getQImei() + "\n" +
              "qimei36: " + YSDKApi.getQImei36() + "\n" +
              "openid: "+ loginRet.open_id + "\n"+
              "pf: "+ loginRet.pf + "\n" +
              "pfkey: "+ loginRet.pf_key + "\n" +
              "防沉迷时长(秒，每5分钟刷新一次)："+ AntiAddictManager.getInstance().getStatus();
    }

    /**
     * 记录当前Activity的WindowManager，3秒后展示悬浮球
     */
    public void attachToActivity(Activity activity) {
        // Overwrites any earlier Activity, so getWindowManager follows the most recent call.
        attachedActivity = new WeakReference<Activity>(activity);

        // Each call queues another show on the UI thread after 3000 ms, so two quick calls queue
        // two shows of the same icon.
        ThreadManager.getInstance().postToUiDelayed(new Runnable() {
            @Override
            public void run() {

                debugIconView.show();
            }
        },3000);
    }

    public void copyToClipboard(String content) {
        // Uses the d.k().b() value, the same source as the window-manager fallback, so copying
        // does not depend on an attached Activity.
        ClipboardManager cm = (ClipboardManager)d.k().b().getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("Label",content));
    }

    public void removeFloatingIcon() {
        debugIconView.hide();
    }

    /**
     * Package-private; getDebugInfo is its caller in this class.
     */
    UserLoginRet getLoginRet() {
        return UserManager.getInstance().getLoginRecord();
    }
}
