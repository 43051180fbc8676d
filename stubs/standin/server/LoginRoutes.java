// Stand-in for the game SDK's login backend beyond the guest login (not available here): the QQ
// code login and the cloud-game login check of the free login, and the WeChat scan-code login
// parameters. Each answer is computed from the request: a login code or a host user always gives
// the same open id, tokens are new each time.
package standin.server;

import static standin.server.GameSdkRoutes.hex;
import static standin.server.GameSdkRoutes.refuse;
import static standin.server.GameSdkRoutes.token;

import org.json.JSONObject;

final class LoginRoutes {

    static void register(StandInServer server) {
        server.route("/cmd/QQCodeLogin", LoginRoutes::qqCodeLogin);
        server.route("/cmd/CloudCheckLoginV2", LoginRoutes::cloudCheckLogin);
        server.route("/auth/wx_scan_code_login", LoginRoutes::wxScanCodeLogin);
    }

    /**
     * Body {appID, loginCode}: the code's user and fresh tokens for three months (a QQ access
     * token's life); no code is refused (code 1001).
     */
    private static StandInServer.Reply qqCodeLogin(StandInServer.Request request) throws Exception {
        JSONObject body = new JSONObject(request.bodyText());
        String code = body.optString("loginCode");
        if (code.isEmpty()) {
            return StandInServer.Reply.json(new JSONObject().put("code", 1001).put("errmsg", "no login code"));
        }
        return StandInServer.Reply.json(new JSONObject().put("code", 0).put("errmsg", "")
                .put("data", new JSONObject().put("ret", 0).put("errmsg", "")
                        .put("openID", hex(body.optString("appID") + ":" + code).substring(0, 32).toUpperCase())
                        .put("accessToken", token()).put("refreshToken", token()).put("payToken", token())
                        .put("expiresIn", 90 * 24 * 3600)));
    }

    /**
     * Body: the host's data with hostAppid, hostUserID and cloudUserToken, and the game's openappid.
     * A host user with a token gets its pf and pfKey; without, the login is refused in the data
     * (ret 1); without the game's app id, the request is refused (code 1001).
     */
    private static StandInServer.Reply cloudCheckLogin(StandInServer.Request request) throws Exception {
        JSONObject body = new JSONObject(request.bodyText());
        if (body.optString("openappid").isEmpty()) {
            return StandInServer.Reply.json(new JSONObject().put("code", 1001).put("errmsg", "no app id"));
        }
        String user = body.optString("hostUserID");
        String userToken = body.optString("cloudUserToken");
        JSONObject data = new JSONObject();
        if (user.isEmpty() || userToken.isEmpty()) {
            data.put("ret", 1).put("errmsg", "host user not logged in").put("pf", "").put("pfKey", "");
        } else {
            String pf = hex(body.optString("hostAppid") + ":" + user).substring(0, 32).toUpperCase();
            data.put("ret", 0).put("errmsg", "").put("pf", pf).put("pfKey", hex(pf + userToken).substring(0, 32));
        }
        return StandInServer.Reply.json(new JSONObject().put("code", 0).put("errmsg", "").put("data", data));
    }

    /** The signed parameters of a WeChat QR-code login for the open app id; none is refused (ret 1). */
    private static StandInServer.Reply wxScanCodeLogin(StandInServer.Request request) throws Exception {
        String openAppId = request.param("openappid");
        if (openAppId == null || openAppId.isEmpty()) {
            return refuse(1001, "no open app id");
        }
        String appId = "wx" + hex(openAppId).substring(0, 16);
        String nonce = request.param("noncestr");
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        return StandInServer.Reply.json(new JSONObject().put("ret", 0).put("flag", 0).put("msg", "success")
                .put("appid", appId).put("openappid", openAppId).put("scope", request.param("scope"))
                .put("noncestr", nonce).put("timestamp", timestamp)
                .put("signature", hex("appid=" + appId + "&noncestr=" + nonce + "&timestamp=" + timestamp)));
    }
}
