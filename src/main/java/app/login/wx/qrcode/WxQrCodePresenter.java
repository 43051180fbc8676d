/*
 * Runs the QR login screen: auth shows the loading bar, asks WxQrCodeRequester for QR parameters
 * and reports a start event. The callback it passes either shows the QR image, or hides loading
 * and shows the error text as a tip. Each branch reports a request event with its result code.
 * endAuth and responseAuthCancel only log.
 */
package app.login.wx.qrcode;

import com.tencent.ysdk.libware.file.Logger;

import android.app.Activity;

import com.tencent.ysdk.module.user.impl.wx.qrcode.IQRCodePresenter;

import java.util.Map;

public class WxQrCodePresenter implements IQRCodePresenter {

    private Activity activity;
    private WxQrCodeRequester requester;
    private QrCodeViews viewHelper;

    public static WxQrCodePresenter create(Activity activity) {
        return new WxQrCodePresenter(activity);
    }

    public WxQrCodePresenter(Activity activity) {
        // Assigned before QrCodeViews is built, because the QrCodeViews constructor calls
        // getActivity.
        this.activity = activity;
        this.viewHelper = new QrCodeViews(this);
        this.requester = new WxQrCodeRequester(this);
    }

    /**
     * Empty here. Because it is protected, a subclass can override it to receive every start and
     * request event.
     */
    protected void reportEvent(String code, String openID, int errorCode,
                               String errorMsg, Map data, long timeStamp, boolean isRestore) {
    }
    /**
     * Only fixed tags are logged; the parameters are not written anywhere.
     */
    private void logQrCodeRequest(String appId,
                                  String scope,
                                  String nonceStr,
                                  String timestamp,
                                  String signature) {
        Logger.d("QRCode", "QRAuth requestQRCode");
        Logger.d("YSDK_LOGIN_WX", "wx auth");
    }

    /**
     * 拉取认证信息，请求微信二维码生成
     */
    private void fetchQrCode() {
        Logger.d("QRCode", "QRAuth requestQRCodeParam");
        requester.requestQrCode(
                new WxQrCodeRequester.RequestCallback() {
                    @Override
                    public void onSuccess(
                            String appId,
                            String scope,
                            String nonceStr,
                            String timestamp,
                            String signature
                    ) {
                        Logger.d("YSDK_LOGIN_WX", "wx request qr succ");
                        logQrCodeRequest(appId, scope, nonceStr, timestamp, signature);
                        // showQrCode also hides the loading bar, so success needs no separate
                        // hideLoading call.
                        viewHelper.showQrCode();
                        reportEvent(
                                "YSDK_User_Login_FirstScanLogin_WX_API_REQUEST",
                                "",
                                0,
                                "",
                                null,
                                System.currentTimeMillis(),
                                true
                        );
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        Logger.d("YSDK_LOGIN_WX", "wx request qr fail " + errorCode + " , msg " + errorMsg);
                        // Loading is hidden before the tip so that an error never leaves the bar
                        // visible over the message.
                        viewHelper.hideLoading();
                        viewHelper.showTips(errorMsg);
                        Logger.e("QRCode", "ErrCode: " + errorCode + " Err:" + errorMsg);
                        // The failure event carries the requester's error code and message, while
                        // success reports 0 and empty text.
                        reportEvent(
                                "YSDK_User_Login_FirstScanLogin_WX_API_REQUEST",
                                "",
                                errorCode,
                                errorMsg,
                                null,
                                System.currentTimeMillis(),
                                true
                        );
                    }
                }
        );
    }

    @Override
    public void auth() {
        Logger.d("QRCode", "QRAuth Start");
        Logger.d("YSDK_LOGIN_WX", "wx qr auth");
        try {
            viewHelper.showLoading();
            fetchQrCode();
            reportEvent("YSDK_User_Login_FirstScanLogin_WX_START", "", 0, "", null, System.currentTimeMillis(), true);
        } catch (Exception e) {
            e.printStackTrace();
            reportEvent(
                    "YSDK_User_Login_FirstScanLogin_WX_START",
                    "",
                    -1000,
                    "Native Exception",
                    null,
                    System.currentTimeMillis(),
                    true
            );
        }

    }

    @Override
    public void endAuth() {
        // Does not detach the pending request, so a late response still reaches the callback and
        // the views.
        Logger.d("QRCode", "QRAuth Stop");

    }

    @Override
    public void responseAuthCancel() {
        Logger.d("QRCode", "QRAuth responseAuthCancel");
    }

    public Activity getActivity() {
        return activity;
    }
}
