/*
 * Logs the game in from inside, using a code the config carries instead of stored tokens. onResult
 * checks the config and dispatchLogin picks the platform. The QQ branch sends a QqCodeLoginRequest
 * and, when its answer comes, turns it into a QQ login result for QqLoginFacade. The WX branch
 * builds a WxLoginRecord around the code and hands it straight to WXLoginManager. Unsupported
 * platforms and unusable configs are reported through the callback, while success is not.
 */
package app.login.free;

import app.log.Logger2;
import app.fentelio.CGInfo;
import app.fentelio.FenteLioCallback;
import app.fentelio.LoginCallback;
import zennorio.login.qq.QqCodeLoginRequest;
import zennorio.login.qq.QqCodeLoginResponse;
import qq.user.QqLoginFacade;
import qq.user.QqUserLoginRet;
import app.login.wx.WXLoginManager;
import app.login.wx.WxLoginRecord;

import com.tencent.ysdk.shell.framework.k.h;
import com.tencent.ysdk.shell.framework.k.k;

public class DynamicLoginHandler implements LoginCallback {
    private void loginQQInner(CGInfo cfg) {
        Logger2.log("YSDK_CG_LOGIN", "handleQQGameInnerLogin");
        // The response is cast to QqCodeLoginResponse; any other type throws ClassCastException
        // inside this callback.
        QqCodeLoginRequest request = new QqCodeLoginRequest(cfg, new h() {
            @Override
            public void a(Object response) {
                handleLoginResult((QqCodeLoginResponse) response);
            }

            public void handleLoginResult(QqCodeLoginResponse response) {
                QqUserLoginRet qqRet = response.toLoginResult();
                QqLoginFacade.getInstance().loginWithCloudRecord(qqRet);
            }
        });
        // The QQ login happens only once the answer reaches the handler above; nothing comes back
        // from this method, so callers get no result synchronously.
        k.a().a(request);
    }

    private void loginWXInner(CGInfo cfg) {
        WxLoginRecord wxRecord = new WxLoginRecord();
        wxRecord.ret = 0;
        wxRecord.flag = 0;
        // Only the proxy code is carried: the token fields keep their empty defaults and
        // accessTokenExpire stays 0.
        wxRecord.wxCode = cfg.getProxyCode();
        wxRecord.create_timestamp = System.currentTimeMillis();
        wxRecord.pf = "";
        wxRecord.pf_key = "";
        WXLoginManager.getInstance().loginWithCloudRecord(wxRecord);
    }

    private void dispatchLogin(CGInfo cfg, FenteLioCallback callback) {
        switch (cfg.getPlatform()) {
            case QQ:
                loginQQInner(cfg);
                break;
            case WX:
                loginWXInner(cfg);
                break;
            default:
                callback.onError(8004, "no support this platform:" + cfg.getPlatform().pfStr());
                break;
        }
    }

    @Override
    public void onResult(final CGInfo cfg, final FenteLioCallback callback) {
        if (!CGInfo.isUsable(cfg)) {
            callback.onError(103104, "free login params invalid");
            return;
        }
        Logger2.log("YSDK_CG_LOGIN", "gameInner login");
        dispatchLogin(cfg, callback);
    }
}
