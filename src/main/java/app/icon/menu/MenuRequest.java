/*
 * Requests the game menu and routes either outcome to a listener. The constructor fixes the path,
 * platform, extra parameters, access token and listener. d() assembles the query string, logs it
 * with the token masked, then appends shared parameters from b(platform, extraParams). Both a(...)
 * overloads turn the outcome into a MenuResponse and pass it on if a listener was given.
 */
package app.icon.menu;

import app.log.Logger2;
import app.model.sdk.core.common.util.JsonResponse;
import sdk.core.internal.base.util.net.UrlEncoder;
import belvenix.BelveNixManager;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.d;
import com.tencent.ysdk.shell.framework.k.f;
import com.tencent.ysdk.shell.framework.k.g;
import com.tencent.ysdk.shell.framework.k.h;

public class MenuRequest extends f {

    private ePlatform platform;
    private String    extraParams;
    private String    accessToken;
    private h menuListener;

    public MenuRequest(ePlatform platform, String extraParams, String accessToken, h menuListener) {
        // The path goes to the superclass; d() later joins a() and the query string with "?".
        super("/icon/myapp_game_assist_menu");
        this.platform = platform;
        this.extraParams = extraParams;
        this.accessToken = accessToken;
        this.menuListener = menuListener;
    }

    @Override
    protected void a(int httpCode, JsonResponse jsonRsp) {
        // Success and failure both yield a MenuResponse, so the listener always receives one
        // result type and must check it for an error.
        g menuRet = new MenuResponse();
        menuRet.a(httpCode, jsonRsp);

        // A null listener is allowed; the result is then dropped.
        if (menuListener != null) {
            menuListener.a(menuRet);
        }
    }

    @Override
    protected void a(int errorCode, String errorMsg) {
        // Here the error code and message fill the response instead of parsed JSON.
        g menuRet = new MenuResponse();
        menuRet.a(errorCode, errorMsg);

        if (menuListener != null) {
            menuListener.a(menuRet);
        }
    }

    @Override
    protected String d() {
        // With platform value P, the built query looks like
        // cmd=get_game_menu&pkg_name=<encoded>&access_token=<encoded>&icon_version=<v>&openappid=<id>&pf=P,
        // followed by whatever b(...) returns.
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("cmd");
        strBuilder.append("=");
        strBuilder.append("get_game_menu");
        strBuilder.append("&");
        strBuilder.append("pkg_name");
        strBuilder.append("=");
        strBuilder.append(UrlEncoder.encode(d.k().e().getPackageName()));
        strBuilder.append("&");
        strBuilder.append("access_token");
        strBuilder.append("=");
        strBuilder.append(UrlEncoder.encode(this.accessToken));
        strBuilder.append("&");
        strBuilder.append("icon_version");
        strBuilder.append("=");
        // icon_version and openappid are appended without URL encoding, unlike pkg_name and
        // access_token.
        strBuilder.append(BelveNixManager.getInstance().getIconVersion());
        strBuilder.append("&");
        strBuilder.append("openappid");
        strBuilder.append("=");
        strBuilder.append(d.k().n());
        strBuilder.append("&");
        strBuilder.append("pf");
        strBuilder.append("=");
        strBuilder.append(this.platform.val());

        // 日志中隐去access_token
        Logger2.log(strBuilder.toString().replace("access_token=" + UrlEncoder.encode(this.accessToken), "access_token=***"));

        // If building the shared parameters throws, the method returns an empty string instead of
        // a partial URL.
        try {
             strBuilder.append(b(this.platform, this.extraParams));
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.logError("YSDK_DOCTOR", "获取URL通用参数异常");
            return "";
        }

        // The masked log ran before the shared parameters were appended, so they never appear in
        // that log line.
        return a() + "?" + strBuilder.toString();
    }
}
