// Stand-in for the game SDK's backend (not available here): the paths its login calls, answered
// from the request. A device gets the same guest open id every time; a login that sends another
// device's open id, or no device id, is refused.
package standin.server;

import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class GameSdkRoutes {
    /** Registration channel of each guest open id seen. */
    private static final Map<String, String> regChannels = new ConcurrentHashMap<>();

    static void register(StandInServer server) {
        server.route("/auth/guest_verify_login", GameSdkRoutes::guestLogin);
    }

    static StandInServer.Reply guestLogin(StandInServer.Request request) throws Exception {
        String deviceId = request.param("deviceid");
        if (deviceId == null || deviceId.isEmpty()) {
            return refuse(1001, "no device id");
        }
        String openId = "G" + hex(deviceId).substring(0, 31);
        String sent = request.param("openid");
        if (sent != null && !sent.isEmpty() && !sent.equals(openId)) {
            return refuse(1002, "open id does not belong to this device");
        }
        String channel = request.param("channel") == null ? "" : request.param("channel");
        String asked = request.param("regChannel");
        boolean first = !regChannels.containsKey(openId);
        if (first) {
            regChannels.put(openId, asked != null && !asked.isEmpty() ? asked : channel);
        }
        String openKey = token();
        return StandInServer.Reply.json(new JSONObject()
                .put("ret", 0).put("flag", 0).put("msg", "success")
                .put("first", first ? 1 : 0)
                .put("openid", openId)
                .put("openkey", openKey)
                .put("pf", "guest-" + channel)
                .put("pfKey", hex(openId + openKey).substring(0, 32))
                .put("regChannel", regChannels.get(openId)));
    }

    static StandInServer.Reply refuse(int flag, String msg) throws Exception {
        return StandInServer.Reply.json(new JSONObject().put("ret", 1).put("flag", flag).put("msg", msg));
    }

    static String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** The text's SHA-256 as 64 hex digits. */
    static String hex(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%064x", new BigInteger(1, digest));
    }
}
