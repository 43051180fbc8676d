/*
 * Parses a QQCodeLogin reply into tokens, and toLoginResult turns it into a QqUserLoginRet whose
 * expiry times count from the moment of conversion.
 */
package zennorio.login.qq;

import app.model.sdk.core.common.util.JsonResponse;
import app.log.Logger2;

import com.tencent.ysdk.shell.framework.k.g;

import org.json.JSONObject;

import qq.user.QqUserLoginRet;

public class QqCodeLoginResponse extends g {
    private String accessToken;
    private String refreshToken;
    private String payToken;
    private long expiresIn;
    private String openId;

    @Override
    public void b(JsonResponse response) {
        // Failures are sorted out before the payload is read: no reply gives ret 1002 and flag
        // 103105, a nonzero outer code gives ret -1 with that code as flag, and a missing data
        // object gives ret -1 and flag 103106.
        if (response == null) {
            this.ret = 1002;
            this.flag = 103105;
            this.message = "qqCode login fail.result is empty";
            Logger2.error("YSDK_CG_LOGIN", "qqCodeLogin result is null");
            return;
        }
        // optInt returns 0 for a missing code, so a reply without code is treated as success.
        int code = response.optInt("code");
        String errMsg = response.optString("errmsg");
        if (code != 0) {
            Logger2.error("YSDK_CG_LOGIN", "qq code login fail.code= " + code + " , msg= " + errMsg);
            this.ret = -1;
            this.flag = code;
            this.message = "qq code login request fail.";
            return;
        }
        JSONObject data = response.optJSONObject("data");
        if (data == null) {
            this.ret = -1;
            this.flag = 103106;
            this.message = "qq code login data empty";
            return;
        }

        // From here ret takes the data object's ret, not the outer code, and flag keeps whatever value
        // it had.
        this.ret = data.optInt("ret");
        // Because optInt gives 0 when ret is absent, a data object without ret counts as success;
        // missing strings become empty and a missing expiresIn becomes 0.
        this.message = data.optString("errmsg");
        this.openId = data.optString("openID");
        this.accessToken = data.optString("accessToken");
        this.refreshToken = data.optString("refreshToken");
        this.payToken = data.optString("payToken");
        this.expiresIn = data.optLong("expiresIn");
    }

    @Override
    public String toString() {
        return "ZennoRioQQAuthLoginResponse{" +
                "openId='" + openId + '\'' +
                ", accessToken='" + accessToken + '\'' +
                ", refreshToken='" + refreshToken + '\'' +
                ", payToken='" + payToken + '\'' +
                ", expires=" + expiresIn +
                '}';
    }

    public QqUserLoginRet toLoginResult() {
        QqUserLoginRet loginRet = new QqUserLoginRet();
        loginRet.ret = ret;
        // flag is always 0 here, even when ret is nonzero.
        loginRet.flag = 0;
        loginRet.msg = loginRet.ret == 0 ? "qq code login succ!" : "qq code login fail";
        long currentSeconds = System.currentTimeMillis() / 1000;
        loginRet.open_id = openId;
        loginRet.accessToken = accessToken;
        loginRet.create_timestamp = currentSeconds;
        loginRet.payToken = payToken;
        // Expiries are absolute seconds: with now at 1,000,000 and expiresIn at 7200, the access
        // token expires at 1,007,200, while the pay token always gets six days, 518,400 seconds,
        // from now.
        loginRet.accessTokenExpire = currentSeconds + expiresIn;
        loginRet.payTokenExpire = currentSeconds + 6 * 24 * 60 * 60;
        return loginRet;
    }


}
