/*
 * Declares the operations of an anti-addiction service. Game start and end markers report success
 * as booleans. There is an on/off switch with its query, a remaining-time getter, and registration
 * of listeners and a certification callback. Record reporting takes a result and a long duration,
 * instructions are dispatched by integer type, and a boolean login check takes two JSON objects, a
 * callback and an isLogin flag.
 */
package app.sdk.plugin.core.module.antiaddiction;

import app.zenvario.callback.AntiAddictCallback;

import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.listener.QueryCertificationCallback;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;

import org.json.JSONObject;

/**
 * The anti-addiction module's service: play-time timing, login judging, instructions and
 * real-name queries.
 */
public interface AntiAddictService {
    void onGameResumed();

    boolean isAntiAddictOn();

    void resetGameStart();

    void resumePendingRecord();

    void sendWindowClose();

    void dispatchInstruction(int type, AntiAddictRet ret);

    void setAntiAddictListener(AntiAddictListener listener);

    void setRegisterWindowCloseListener(AntiRegisterWindowCloseListener listener);

    void queryCertification(QueryCertificationCallback callback);

    void reportRecord(AntiAddictRet ret, long duration);

    void log(String s);

    void setDebugLogEnabled(boolean enabled);

    boolean handleLoginJudge(JSONObject json, JSONObject visitor, AntiAddictCallback callback, boolean isLogin);

    void notifyWindowClose();

    int getRemainingTime();

    void setAntiAddictOn(boolean status);

    boolean setGameStart();

    boolean setGameEnd();
}
