/*
 * Checks a QQ free login by sending a CheckLoginRequest built from the config, then turns the
 * answer into a FenteLioResult or an error on the callback. Unlike the other handlers, it reports
 * success itself and hands no record to QqLoginFacade.
 */
package app.login.free;

import app.fentelio.CGInfo;
import app.fentelio.FenteLioCallback;
import app.fentelio.FenteLioResult;
import app.fentelio.LoginCallback;
import zennorio.login.qq.CheckLoginRequest;
import zennorio.login.qq.PriteDorResponse;

import com.tencent.ysdk.shell.framework.k.h;
import com.tencent.ysdk.shell.framework.k.k;

public class QQLoginHandler implements LoginCallback {
    @Override
    public void onResult(final CGInfo cfg, final FenteLioCallback callback) {
        if (!CGInfo.isUsable(cfg)) {
            // Uses 103102 where the other free-login handlers use 103104 for the same check.
            callback.onError(103102, "free login params invalid");
            return;
        }
        // Taken before the request goes out, so the result's timestamp marks the start of the
        // check, not the arrival of the answer.
        final long startTime = System.currentTimeMillis();
        CheckLoginRequest request = new CheckLoginRequest(cfg, new h() {
            @Override
            public void a(Object response) {
                handleResponse((PriteDorResponse) response);
            }

            public void handleResponse(PriteDorResponse response) {
                // A failed request (ret, message) or a refused login (the data's ret and errmsg) passes the
                // server's code and message straight to the callback.
                if (response.ret == 0 && response.dataRet == 0) {
                    FenteLioResult loginResult = FenteLioResult.from(cfg);
                    loginResult.setTimestamp(startTime);
                    loginResult.setOpenId(response.pf);
                    loginResult.setTicket(response.pfKey);
                    callback.onSuccess(loginResult);
                } else {
                    // ret wins over dataRet; e.g. ret 0 with dataRet 5 gives onError(5,
                    // dataErrMsg), while ret 7 gives onError(7, message) whatever dataRet holds.
                    callback.onError(response.ret != 0 ? response.ret : response.dataRet,
                            response.ret != 0 ? response.message : response.dataErrMsg);
                }
            }
        });
        k.a().a(request);
    }
}
