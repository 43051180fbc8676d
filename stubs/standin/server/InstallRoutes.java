// Stand-in for the device-registration server (not available here): /install/register takes the
// registration header as JSON and answers the ids computed from it: the device id from the
// device's open UDID, the install id from the install's client UDID and the app id ("aid"), and a
// device token from both. The same device gets the same ids; a header without them is refused (400).
package standin.server;

import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

final class InstallRoutes {

    static void register(StandInServer server) {
        server.route("/install/register", InstallRoutes::registerDevice);
    }

    static StandInServer.Reply registerDevice(StandInServer.Request request) throws Exception {
        JSONObject header = new JSONObject(request.bodyText());
        String openUdid = header.optString("openudid");
        String clientUdid = header.optString("clientudid");
        if (openUdid.isEmpty() || clientUdid.isEmpty()) {
            return StandInServer.Reply.status(400);
        }
        String deviceId = id("did:" + openUdid);
        String installId = id("iid:" + clientUdid + ":" + request.param("aid"));
        return StandInServer.Reply.json(new JSONObject()
                .put("bd_did", deviceId)
                .put("install_id_str", installId)
                .put("device_token", digest(deviceId + ":" + installId).toString(16)));
    }

    /** A positive decimal id under 2^62 from the text. */
    private static String id(String text) throws Exception {
        return digest(text).shiftRight(194).add(BigInteger.ONE).toString();
    }

    private static BigInteger digest(String text) throws Exception {
        return new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
    }
}
