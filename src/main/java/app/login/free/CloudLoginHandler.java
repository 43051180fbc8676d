/*
 * Turns a usable CGInfo into a ready-made login record for the WX or QQ login path, so the game is
 * logged in with credentials the config already carries. onResult checks the config, dispatchLogin
 * picks the builder by platform, and each builder fills a record from the config and hands it to
 * that platform's loginWithCloudRecord. Other platforms and unusable configs go back to the
 * callback as errors, while success is never reported to the callback here.
 */
package app.login.free;

import app.fentelio.CGInfo;
import app.fentelio.FenteLioCallback;
import app.fentelio.LoginCallback;
import qq.user.QqLoginFacade;
import qq.user.QqUserLoginRet;
import app.login.wx.WXLoginManager;
import app.login.wx.WxLoginRecord;

public class CloudLoginHandler implements LoginCallback {
    private void loginQQLocal(CGInfo cfg) {
        QqUserLoginRet qqRet = new QqUserLoginRet();
        qqRet.ret = 0;
        qqRet.flag = 0;
        qqRet.open_id = cfg.getCloudUserId();
        qqRet.payToken = cfg.getPayToken();
        qqRet.accessToken = cfg.getCloudUserToken();
        // Chained assignment: create_timestamp keeps milliseconds, while both expiries become
        // seconds six days later; e.g. now 1,000,000,000 ms gives 1,000,000 + 518,400 = 1,518,400.
        qqRet.payTokenExpire = qqRet.accessTokenExpire = (qqRet.create_timestamp = System.currentTimeMillis()) / 1000 + 6 * 24 * 3600;
        qqRet.pf = "";
        qqRet.pf_key = "";

        QqLoginFacade.getInstance().loginWithCloudRecord(qqRet);
    }

    private void loginWXLocal(CGInfo cfg) {
        WxLoginRecord wxRecord = new WxLoginRecord();
        wxRecord.ret = 0;
        wxRecord.flag = 0;
        wxRecord.open_id = cfg.getCloudUserId();
        wxRecord.accessToken = cfg.getCloudUserToken();
        wxRecord.refreshToken = cfg.getRefreshToken();
        wxRecord.create_timestamp = System.currentTimeMillis();
        // 7200 is stored as a plain number of seconds, not as an absolute time like the QQ expiry
        // built from the current time.
        wxRecord.accessTokenExpire = 2 * 3600;
        wxRecord.pf = "";
        wxRecord.pf_key = "";

        WXLoginManager.getInstance().loginWithCloudRecord(wxRecord);
    }

    private void dispatchLogin(CGInfo cfg, FenteLioCallback callback) {
        switch (cfg.getPlatform()) {
            case WX:
                loginWXLocal(cfg);
                break;
            case QQ:
                loginQQLocal(cfg);
                break;
            default:
                callback.onError(8004, "no support this platform:" + cfg.getPlatform().pfStr());
                break;
        }
    }

    @Override
    public void onResult(final CGInfo cfg, final FenteLioCallback callback) {
        if(!CGInfo.isUsable(cfg)) {
            callback.onError(103104, "free login params invalid");
            return;
        }
        dispatchLogin(cfg, callback);
    }
}
