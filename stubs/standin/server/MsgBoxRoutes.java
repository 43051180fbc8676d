// Stand-in for the game SDK's message and game-menu backend (not available here).
// /msg/msg_push answers the messages pushed for the request's open id and scene, each once; one whose
// id the request lists in msg_list (no shows left on the device) is dropped unsent. pay_data turns pay
// off for a request without an offer id. A request without an open id is refused (ret 1).
// /icon/myapp_game_assist_menu with cmd get_game_menu answers the game's menu: the launch gift page
// (with a red point) and the forum page, their pages under /page/ on this server.
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class MsgBoxRoutes {
    /** Messages waiting, by open id and scene. */
    private static final Map<String, List<JSONObject>> pushed = new ConcurrentHashMap<>();
    /** When the menu's red-point content last changed (seconds). */
    private static final long menuChanged = System.currentTimeMillis() / 1000;

    static void register(StandInServer server) {
        server.route("/msg/msg_push", MsgBoxRoutes::msgPush);
        server.route("/icon/myapp_game_assist_menu", request -> gameMenu(server, request));
        server.route("/page/*", request -> new StandInServer.Reply(200, "text/html; charset=utf-8",
                ("<html><body>" + request.path + "</body></html>").getBytes(StandardCharsets.UTF_8)));
    }

    /** Queues a message (the server's JSON form) for the open id's next request in the scene. */
    public static void push(String openId, String scene, JSONObject message) {
        pushed.computeIfAbsent(openId + "/" + scene, key -> new ArrayList<>()).add(message);
    }

    private static StandInServer.Reply msgPush(StandInServer.Request request) throws Exception {
        String openId = request.param("openid");
        if (isEmpty(openId)) {
            return StandInServer.Reply.json(new JSONObject().put("ret", 1).put("msg", "not logged in"));
        }
        List<String> spent = Arrays.asList(String.valueOf(request.param("msg_list")).split("_"));
        JSONArray data = new JSONArray();
        List<JSONObject> waiting = pushed.remove(openId + "/" + request.param("scene"));
        for (JSONObject message : waiting == null ? new ArrayList<JSONObject>() : waiting) {
            if (!spent.contains(message.optString("message_id"))) {
                data.put(message);
            }
        }
        String payEnable = isEmpty(request.param("offerid")) ? "0" : "1";
        return StandInServer.Reply.json(new JSONObject().put("ret", 0).put("msg", "success").put("data", data)
                .put("pay_data", new JSONObject().put("pay_enable", payEnable)));
    }

    /** Answers cmd get_game_menu; the float icon's cmd, which shares the path, is not answered here. */
    static StandInServer.Reply gameMenu(StandInServer server, StandInServer.Request request) throws Exception {
        if (!"get_game_menu".equals(request.param("cmd"))) {
            return StandInServer.Reply.json(new JSONObject().put("ret", 1).put("msg", "unknown cmd"));
        }
        String query = "?pkg_name=" + URLEncoder.encode(String.valueOf(request.param("pkg_name")), "UTF-8")
                + "&openid=" + URLEncoder.encode(String.valueOf(request.param("openid")), "UTF-8");
        JSONArray menu = new JSONArray()
                .put(new JSONObject().put("desc", "torvaTec").put("jmp_url", server.baseUrl() + "/page/torvaTec" + query)
                        .put("red_point", new JSONObject().put("has_red", 1).put("id", "torvaTec")
                                .put("last_ts", String.valueOf(menuChanged))))
                .put(new JSONObject().put("desc", "forum").put("jmp_url", server.baseUrl() + "/page/forum" + query)
                        .put("red_point", new JSONObject().put("has_red", 0)));
        return StandInServer.Reply.json(new JSONObject().put("ret", 0).put("msg", "success")
                .put("data", new JSONObject().put("menu_list", menu)));
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
