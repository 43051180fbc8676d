/*
 * Builds the GET request for the icon menu and turns the server's reply or error into an
 * IconMenuResponse for the caller's callback. The constructor stores the platform, openId, token
 * and menu tag. d() later reads them to assemble the query string. Each a override wraps its input
 * in a fresh response object.
 */
package a.a.a.a.c.j.d.iconmenu;

import a.a.a.a.c.icon.IconApiImpl;
import com.tencent.ysdk.libware.file.Logger;
import app.model.sdk.core.common.util.JsonResponse;
import sdk.core.internal.base.util.net.UrlEncoder;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.d;
import com.tencent.ysdk.shell.framework.k.f;
import com.tencent.ysdk.shell.framework.k.g;
import com.tencent.ysdk.shell.framework.k.h;

public class IconMenuRequest extends f {

    public IconMenuRequest(ePlatform platform, String openId, String accessToken, String menuTag, h callback) {
        // The endpoint path is fixed here; d() joins the value of a() with the query it builds.
        super("/icon/myapp_game_assist_menu");
        this.platform = platform;
        this.openId = openId;
        this.accessToken = accessToken;
        this.menuTag = menuTag;
        this.callback = callback;
    }

    private h callback;

    private ePlatform platform;

    private String openId;

    private String accessToken;

    private String menuTag;

    /**
     * Success path: the response reads the result code and JSON itself. With a null callback the
     * response is built and then dropped.
     */
    @Override
    protected void a(int result, JsonResponse jsonRet) {
        g response = new IconMenuResponse();
        response.a(result, jsonRet);
        if (callback != null) {
            callback.a(response);
        }
    }

    /**
     * Failure path mirrors the success path, but hands the response the error code and message
     * instead of JSON.
     */
    @Override
    protected void a(int errorCode, String msg) {
        g response = new IconMenuResponse();
        response.a(errorCode, msg);
        if (callback != null) {
            callback.a(response);
        }
    }

    @Override
    protected String d() {
        // Values for pkg_name, access_token and menu_tag are URL-encoded; icon_version and
        // openappid are appended as they are.
        StringBuilder params = new StringBuilder();

        // cmd
        params.append("cmd");
        params.append("=");
        params.append("get_menu");
        params.append("&");

        // package name
        params.append("pkg_name");
        params.append("=");
        params.append(UrlEncoder.encode(d.k().e().getPackageName()));
        params.append("&");

        // access token
        params.append("access_token");
        params.append("=");
        params.append(UrlEncoder.encode(accessToken));
        params.append("&");

        // icon version
        params.append("icon_version");
        params.append("=");
        params.append(IconApiImpl.getInstance().getIconTag());
        params.append("&");

        // menu tag
        params.append("menu_tag");
        params.append("=");
        params.append(UrlEncoder.encode(menuTag));
        params.append("&");

        // "openappid"
        params.append("openappid");
        params.append("=");
        params.append(d.k().n());
        params.append("&");

        // pf
        params.append("pf");
        params.append("=");
        params.append(platform.val());
        // The output of b(platform, openId) is appended right after the pf value, with no
        // separator added here. If that call throws, d() returns an empty string instead of a URL.
        try {
            params.append(b(platform, openId));
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("YSDK_DOCTOR", "获取URL通用参数异常");
            return "";
        }

        // Result has the form a() +
        // "?cmd=get_menu&pkg_name=…&access_token=…&icon_version=…&menu_tag=…&openappid=…&pf=<val>",
        // followed by the output of b.
        return a() + "?" + params.toString();
    }
}
