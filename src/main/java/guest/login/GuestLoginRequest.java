/*
 * Builds the request for the /auth/guest_verify_login endpoint and passes each reply, success or
 * error, to the listener, if one was given, wrapped in a new GuestLoginResponse. d() builds the
 * URL from the result of a() followed by a query string. That string holds channel, offerid,
 * deviceid, regChannel, an optional openid, mac, platform, client_hope_switch and visitor_switch,
 * then the common parameters. setVisitorSwitch must be called before d() runs for its value to be
 * sent.
 */
package guest.login;

import app.log.Logger2;
import app.model.sdk.core.common.util.JsonResponse;
import app.model.sdk.core.common.util.StringUtils;
import sdk.core.internal.base.util.net.UrlEncoder;
import app.device.network.DeviceInfo2;
import app.login.platform.ReportChannelUtil;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.d;
import com.tencent.ysdk.shell.framework.g.a_2;
import com.tencent.ysdk.shell.framework.k.f;
import com.tencent.ysdk.shell.framework.k.h;

public class GuestLoginRequest extends f {

    private h listener = null;
    private String openId = "";
    private String regChannel = "";
    /**
     * Sent as visitor_switch; stays -1 unless setVisitorSwitch is called.
     */
    private int visitorSwitch = -1;

    public GuestLoginRequest(String openId, String channel, h listener) {
        super("/auth/guest_verify_login");
        this.openId = openId;
        this.regChannel = channel;
        this.listener = listener;
        isLoginRequest = true;
    }


    /**
     * Both callback overloads give the listener the same kind of response; with a null listener
     * the result is dropped.
     */
    @Override
    protected void a(int statusCode, JsonResponse body) {
        GuestLoginResponse rsp = new GuestLoginResponse();
        rsp.a(statusCode, body);
        if (listener != null) {
            listener.a(rsp);
        }
    }

    @Override
    protected void a(int statusCode, String errorMsg) {
        GuestLoginResponse rsp = new GuestLoginResponse();
        rsp.a(statusCode, errorMsg);
        if (listener != null) {
            listener.a(rsp);
        }
    }

    @Override
    protected String d() {
        d ysdk= d.k();
        StringBuilder url = new StringBuilder();
        url.append("?");
        url.append("channel").append("=")
                .append(UrlEncoder.encode(ysdk.f()));

        url.append("&"); // offerid

        url.append("offerid").append("=")
                .append(UrlEncoder.encode(ysdk.l()));

        url.append("&");// deviceid
        url.append("deviceid").append("=")
                .append(UrlEncoder.encode(DeviceInfo2.getAndroidId(d.k().e())));

        url.append("&");// reg channel
        url.append("regChannel").append("=")
                .append(UrlEncoder.encode(regChannel));

        // An empty openId leaves the openid parameter out entirely.
        if (!StringUtils.isEmpty(openId)) {
            url.append("&").append("openid").append("=").append(UrlEncoder.encode(openId));
        }

        String mac = DeviceInfo2.getLegacyId(d.k().e());
        // The mac parameter is included even when no id is available, with an empty value.
        if (StringUtils.isEmpty(mac)) {
            mac = "";
        }
        url.append("&").append("mac").append("=").append(UrlEncoder.encode(mac));

        String platformCode = ReportChannelUtil.getReportChannel(ePlatform.Guest);
        Logger2.debug("final platform:" + platformCode);

        url.append("&").append("platform").append("=").append(UrlEncoder.encode(platformCode));

        boolean antiAddict = false;
        antiAddict = a_2.a("YSDK_ZENVARIO_SWITCH", antiAddict);
        // antiAddict starts false and takes the call's result; true sends client_hope_switch=1,
        // false sends 0.
        String antiAddictSwitch = antiAddict ? "1" : "0";
        url.append("&").append("client_hope_switch").append("=").append(UrlEncoder.encode(antiAddictSwitch));

        url.append("&").append("visitor_switch").append("=").append(UrlEncoder.encode(String.valueOf(visitorSwitch)));

        String commonParams;
        try {
            commonParams = b(ePlatform.Guest,openId);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error("YSDK_DOCTOR", "获取URL通用参数异常");
            // If the common parameters cannot be built, the whole URL is abandoned and an empty
            // string is returned.
            return "";
        }

        Logger2.debug(url.toString());

        return a() + url.append(commonParams).toString();
    }

    public void setVisitorSwitch(int visitorSwitch) {
        this.visitorSwitch = visitorSwitch;
    }
}
