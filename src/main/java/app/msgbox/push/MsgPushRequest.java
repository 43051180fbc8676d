/*
 * Holds one message-push request: the constructor captures user, token, message-id list, scene and
 * visitor flag, d() turns them into a URL with query parameters, and the two a overrides wrap each
 * outcome in a new MsgPushResponse for the callback. MsgBoxManager builds one with scene login in
 * requestMsgBox.
 */
package app.msgbox.push;

import app.model.sdk.core.common.util.JsonResponse;
import sdk.core.internal.base.util.net.UrlEncoder;
import app.log.Logger2;
import a.a.a.a.c.zenvario.AntiAddictManager;
import app.user.UserManager;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.d;
import com.tencent.ysdk.shell.framework.k.f;
import com.tencent.ysdk.shell.framework.k.h;

public class MsgPushRequest extends f {

    private ePlatform platform;
    private String openId;
    private String scene;

    private String accessToken;
    private String msgList;
    private String payErrcode;
    private boolean isVisitor;
    private h callback;

    public MsgPushRequest(RequestScene scene, ePlatform platform, String openId, String accessToken, String msgList, h callback) {
        super("/msg/msg_push");
        this.msgList = msgList;
        this.platform = platform;
        this.openId = openId;
        this.accessToken = accessToken;
        this.callback = callback;
        this.scene = scene.name();
        // Visitor state is read once here, so a later change is not reflected in this request's
        // is_visitor.
        this.isVisitor = AntiAddictManager.getInstance().isTimingRunning();
    }

    /**
     * Both result paths log or wrap the outcome and pass it to callback; a null callback drops the
     * result.
     */
    @Override
    protected void a(int retCode, JsonResponse errorData) {
        Logger2.logD("MSG_PUSH", errorData.toString());
        MsgPushResponse resp = new MsgPushResponse();
        resp.a(retCode, errorData);
        if (callback != null) {
            callback.a(resp);
        }
    }

    @Override
    protected void a(int retCode, String msg) {
        MsgPushResponse resp = new MsgPushResponse();
        resp.a(retCode, msg);
        if (callback != null) {
            callback.a(resp);
        }
    }

    @Override
    protected String d() {
        // Parameters are joined as key=value with "&"; openappid and is_new_user are appended
        // unencoded, the rest go through UrlEncoder.
        StringBuilder postData = new StringBuilder();
        postData.append("access_token").append("=").append(UrlEncoder.encode(accessToken)).append("&");
        postData.append("msg_list").append("=").append(UrlEncoder.encode(msgList)).append("&");
        postData.append("openappid").append("=").append(d.k().n()).append("&");
        postData.append("regChannel").append("=").append(UrlEncoder.encode(UserManager.getInstance().getRegisterChannelId())).append("&");
        postData.append("channel").append("=").append(UrlEncoder.encode(d.k().f())).append("&");
        postData.append("offerid").append("=").append(UrlEncoder.encode(d.k().l())).append("&");
        postData.append("scene").append("=").append(UrlEncoder.encode(scene)).append("&");
        postData.append("is_visitor").append("=").append(UrlEncoder.encode(isVisitor?"1":"0")).append("&");
        postData.append("pay_errcode").append("=").append(UrlEncoder.encode(payErrcode)).append("&");
        postData.append("is_new_user").append("=").append(UserManager.getInstance().getLoginRecord().getUserType());
        // the access token is left out of the log
        Logger2.logD(postData.substring(postData.indexOf("&") + 1));
        // If appending b's result throws, d returns an empty string instead of a URL.
        try {
            postData.append(b(platform, openId));
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.logE("YSDK_DOCTOR", "获取URL通用参数异常");
            return "";
        }
        return a() + "?" + postData.toString();
    }

    /**
     * Read only by d, so it must be set before the URL is built to reach pay_errcode.
     */
    public void setPayErrcode(String payErrcode) {
        this.payErrcode = payErrcode;
    }

    /**
     * name() is sent as the scene parameter, so renaming a constant changes the value sent.
     */
    public enum RequestScene {
        login,
        afterpay,
        afterpayFailed
    }
}
