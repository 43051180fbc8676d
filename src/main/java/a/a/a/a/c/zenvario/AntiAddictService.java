package a.a.a.a.c.zenvario;

import app.zenvario.callback.AntiAddictCallback;

import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.listener.QueryCertificationCallback;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;

import org.json.JSONObject;

/**
 * Contract looked up under the module name "zenvaRio". The manager forwards only to a module
 * that implements this interface.
 */
public interface AntiAddictService {
    void startTiming();

    boolean isTimingRunning();

    boolean isTimingActive();

    void stopTiming();

    void resetTiming();

    void notifyResult(int type, AntiAddictRet ret);

    void setAntiAddictListener(AntiAddictListener l);

    void setRegisterWindowCloseListener(AntiRegisterWindowCloseListener l);

    void setQueryCertificationCallback(QueryCertificationCallback l);

    void notifyRetWithDelay(final AntiAddictRet ret, final long delayTime);

    void setAccountToken(String token );

    /**
     * 防沉迷功能设置开关
     * @param enabled 是否开启
     */
    void setSwitchEnabled(boolean enabled);

    /**
     * The result becomes the manager's return value; the manager returns false when no module is
     * registered.
     */
    boolean checkLoginRules(JSONObject judgeLoginData, JSONObject visitorLoginData, AntiAddictCallback callback, boolean isLogin);

    void onRegisterWindowCloseFlag();

    void onRegisterWindowClose();

    /**
     * The manager returns -1 when no module is registered, so a value of -1 from here looks the
     * same as "no service".
     */
    int getStatus();

    /**
     * 设置防沉迷弹窗展示状态
     * @param showing 是否展示状态
     */
    void setDialogShown(boolean showing);

    /**
     * 检查是否可以展示防沉迷弹窗
     * @return 是否可以展示防沉迷弹窗
     */
    boolean shouldShowDialog();
}
