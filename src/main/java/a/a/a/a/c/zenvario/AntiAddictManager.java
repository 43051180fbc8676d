/*
 * Forwards anti-addiction operations (timing control, listener registration, login rule checks,
 * and real-name window and dialog state) to a service looked up lazily in the module registry
 * under the name "zenvaRio". getService caches the module in a field once it is found and
 * implements AntiAddictService. Until then every call repeats the lookup, so a module registered
 * later is still picked up. Each forwarding method fetches the service first and delegates only
 * when one was found. A single shared instance comes from getInstance, and shouldShowDialog
 * consults a separate switch before the service.
 */
package a.a.a.a.c.zenvario;

import sdk.module.ModuleBase;
import sdk.module.ModuleManager;
import app.zenvario.callback.AntiAddictCallback;
import app.log.Logger2;

import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.listener.QueryCertificationCallback;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.shell.framework.g.a_2;

import org.json.JSONObject;

/**
 * Facade over the "zenvaRio" module. Each call does nothing, or returns a default (false or
 * -1), when that module is absent or does not implement AntiAddictService.
 */
public class AntiAddictManager {
    /**
     * Volatile so that a thread passing the unlocked null check in getInstance sees a fully
     * constructed object rather than a partly initialised one.
     */
    private static volatile AntiAddictManager instance = null;

    // 目前还是通过module的方式调用的
    private AntiAddictService service = null;

    private AntiAddictService getService() {
        // 有赋值
        if (service != null) {
            return service;
        }

        // 没有赋值的话，就从module中取值
        ModuleManager mgr = ModuleManager.getInstance();
        if (null != mgr) {
            ModuleBase module = mgr.getModule("zenvaRio");
            // The instanceof test is false for a null module as well, so both a missing module and
            // one of another type leave the field null, and the next call tries again.
            if (module instanceof AntiAddictService) {
                service = (AntiAddictService) module;
            }
        }
        // Returns null when the manager or a matching module is missing; every caller in this
        // class checks for null before delegating.
        return service;
    }


    public static AntiAddictManager getInstance() {
        if (null == instance) {
            synchronized (AntiAddictManager.class) {
                // The second check under the class lock ensures that two threads which both saw
                // null before locking create only one instance.
                if (null == instance) {
                    instance = new AntiAddictManager();
                }
            }
        }

        return instance;
    }

    /**
     * Because the constructor is public, other code can create separate managers, each with its
     * own cached service.
     */
    public AntiAddictManager() {
    }

    /**
     * 启动计时
     */
    public void startTiming() {
        AntiAddictService subject = getService();
        if (subject != null) {
            subject.startTiming();
        }
    }

    /**
     * 检查计时状态，是否在计时
     *
     * @return 是否在计时
     */
    public boolean isTimingRunning() {
        AntiAddictService subject = getService();
        if (subject != null) {
            return subject.isTimingRunning();
        }
        return false;
    }

    /**
     * 检查计时状态，是否处于计时后的等待状态
     *
     * @return 是否在计时
     */
    public boolean isTimingActive() {
        AntiAddictService subject = getService();
        if (subject != null) {
            return subject.isTimingActive();
        }
        return false;
    }

    /**
     * 停止计时
     */
    public void stopTiming() {
        AntiAddictService subject = getService();
        if (subject != null) {
            subject.stopTiming();
        }
    }

    /*
     *  重置计时
     * */
    public void resetTiming() {
        AntiAddictService subject = getService();
        if (subject != null) {
            subject.resetTiming();
        }
    }

    /**
     * 通知防沉迷核心结果
     */
    public void notifyResult(int type, AntiAddictRet ret) {
        AntiAddictService subject = getService();
        if (subject != null) {
            subject.notifyResult(type, ret);
        }
    }

    /**
     * 注册监听器，接收游戏防沉迷状态
     */
    public void setAntiAddictListener(AntiAddictListener l) {
        AntiAddictService subject = getService();
        if (subject != null) {
            subject.setAntiAddictListener(l);
        }
    }

    /**
     * 注册实名窗口关闭监听器，接收实名窗口关闭状态
     *
     * @param l 监听器
     */
    public void setRegisterWindowCloseListener(AntiRegisterWindowCloseListener l) {
        AntiAddictService subject = getService();
        if (subject != null) {
            subject.setRegisterWindowCloseListener(l);
        }
    }

    /**
     * 注册查询是否过认证的回调
     *
     * @param l 监听回调
     */
    public void setQueryCertificationCallback(QueryCertificationCallback l) {
        AntiAddictService subject = getService();
        if (subject != null) {
            subject.setQueryCertificationCallback(l);
        }
    }

    /**
     * 延迟通知防沉迷状态
     *
     * @param ret 防沉迷指令
     * @param delayTime 延迟时间
     */
    public void notifyRetWithDelay(final AntiAddictRet ret, final long delayTime) {
        AntiAddictService subject = getService();
        if (subject != null) {
            subject.notifyRetWithDelay(ret, delayTime);
        }
    }

    /**
     * 防沉迷功能设置开关
     * @param enabled 是否开启
     */
    public void setSwitchEnabled(boolean enabled){
        AntiAddictService subject = getService();
        if(subject != null){
            subject.setSwitchEnabled(enabled);
        }
    }

    /**
     * 设置防沉迷服务访问token
     *
     * @param token token
     */
    public void setAccountToken(String token) {
        AntiAddictService subject = getService();
        if (subject != null) {
            subject.setAccountToken(token);
        }
    }

    /**
     * 防沉迷登录时的规则检查，触发防沉迷相关操作
     *
     * @param judgeLoginData   登录返回的防沉迷判定
     * @param visitorLoginData 游客登录数据
     * @param callback         防沉迷回调
     */
    public boolean checkLoginRules(JSONObject judgeLoginData, JSONObject visitorLoginData, AntiAddictCallback callback, boolean isLogin) {
        // Starts false, so a missing service makes the login check report false, with a debug log
        // entry as the only other trace.
        boolean isAlive = false;
        AntiAddictService subject = getService();
        if (subject != null) {
            isAlive = subject.checkLoginRules(judgeLoginData, visitorLoginData, callback, isLogin);
        } else {
            Logger2.logDebug("ZenvaRio", "checkZenvaRioLoginRules bad");
        }
        return isAlive;
    }

    /**
     * 通知关闭防沉迷实名窗口
     */
    public void onRegisterWindowClose() {
        AntiAddictService subject = getService();
        if (subject != null) {
            subject.onRegisterWindowClose();
        }
    }

    /**
     * 获取防沉迷状态
     * @return 状态，服务不可用时为-1
     */
    public int getStatus() {
        AntiAddictService subject = getService();
        if (subject != null) {
            return subject.getStatus();
        }
        return -1;
    }

    /**
     * 通知防沉迷实名窗口被关闭
     */
    public void onRegisterWindowCloseFlag() {
        AntiAddictService subject = getService();
        if (subject != null) {
            subject.onRegisterWindowCloseFlag();
        } else {
            // Only this method and checkLoginRules log when the service is absent; the other
            // forwarding methods return silently.
            Logger2.logDebug("ZenvaRio", "onRegisterWindowClose bad");
        }
    }

    /**
     * 设置防沉迷弹窗展示状态
     * @param showing 是否展示状态
     */
    public void setDialogShown(boolean showing){
        AntiAddictService subject = getService();
        if(subject != null){
            subject.setDialogShown(showing);
        }
    }

    /**
     * 检查是否可以展示防沉迷弹窗
     * @return 是否可以展示防沉迷弹窗
     */
    public boolean shouldShowDialog() {
        boolean allow = false;
        //判断是否关闭了弹窗功能
        boolean dialogSwitchOff = a_2.a("YSDK_ZENVARIO_DIALOG_SWITCH",false);
        if(dialogSwitchOff){
            return false;
        }
        AntiAddictService subject = getService();
        if (subject != null) {
            allow = subject.shouldShowDialog();
        }
        return allow;
    }
}
