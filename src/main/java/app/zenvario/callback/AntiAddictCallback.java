package app.zenvario.callback;

import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;

/**
 * Receives anti-addiction events: result codes, pause, real-name refusal, results and the end.
 */
public interface AntiAddictCallback {
    void onCode(int code);

    void onFinish();

    void onPause();

    void onResult(AntiAddictRet antiAddictRet);

    void onNotRegistered();
}
