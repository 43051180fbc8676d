/*
 * Builds a WxScanCodeLoginRequest from two ids read through d.k(), a fixed scope, a random nonce
 * and a timestamp in seconds, and submits it. The response is turned into onSuccess or onFail on
 * the callback given to requestQrCode.
 */
package app.login.wx.qrcode;

import com.tencent.ysdk.libware.file.Logger;
import app.login.wx.scan.WxScanCodeLoginRequest;
import app.login.wx.scan.WxScanCodeLoginResponse;

import com.tencent.ysdk.shell.framework.d;
import com.tencent.ysdk.shell.framework.k.h;
import com.tencent.ysdk.shell.framework.k.k;

import java.security.SecureRandom;

public class WxQrCodeRequester {

    public interface RequestCallback {

        void onSuccess(
                String appId,
                String scope,
                String nonceStr,
                String timestamp,
                String signature
        );

        void onFail(int errorCode, String errorMsg);
    }

    /**
     * Read when the response arrives, so if requestQrCode is called again before the first request
     * answers, both responses go to the newer callback.
     */
    private RequestCallback presenter;

    /**
     * The argument is ignored; the callback is set only by requestQrCode.
     */
    public WxQrCodeRequester(WxQrCodePresenter presenter) {
    }

    public void requestQrCode(RequestCallback presenter) {
        this.presenter = presenter;
        String appId = d.k().q();
        String openAppId = d.k().n();
        // Decimal text of a random 64-bit value, which can be negative, such as "-42".
        String nonceStr = String.valueOf(new SecureRandom().nextLong());
        // Whole seconds: 1234567 ms gives "1234".
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);

        k.a().a(new WxScanCodeLoginRequest(appId,
                openAppId,
                "snsapi_userinfo,snsapi_friend,snsapi_message",
                nonceStr,
                timestamp,
                new ResponseListener()
        ));
    }

    private class ResponseListener implements h {

        @Override
        public void a(Object t) {
            // The cast holds because WxScanCodeLoginRequest passes a WxScanCodeLoginResponse on
            // both of its paths.
            handleResponse((WxScanCodeLoginResponse) t);
        }

        public void handleResponse(WxScanCodeLoginResponse response){
            Logger.d("QRCode", response.toString());
            //没有错误信息
            if (response.errorCode == 0) {
                presenter.onSuccess(
                        response.appId,
                        response.scope,
                        response.nonceStr,
                        response.timestamp,
                        response.signature
                );
            } else {
                // Any nonzero errorCode, including 1200, lands here, even when the response fields were
                // parsed.
                presenter.onFail(response.flag, response.message);
            }
        }
    }
}
