// Stand-in for the game SDK's float-menu backend (not available here): the menu config that the
// floating icon asks for (/icon/myapp_game_assist_menu, cmd get_menu), the icon and tab pictures
// and each tab's page. A logged-in user gets the same tabs, each with a red point whose time is
// fixed when that user first asks; a request without an open id is refused.
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class IconRoutes {
    private static final String[][] TABS = {{"gift", "Gifts"}, {"news", "News"}, {"service", "Service"}};
    /** Red-point time (seconds) of each user's tab, by open id + tab id. */
    private static final Map<String, Long> redPoints = new ConcurrentHashMap<>();

    private IconRoutes() {
    }

    static void register(final StandInServer s) {
        // The path serves the immersive icon's game menu too (MsgBoxRoutes), by its cmd.
        s.route("/icon/myapp_game_assist_menu", request -> "get_game_menu".equals(request.param("cmd"))
                ? MsgBoxRoutes.gameMenu(s, request) : menu(s.baseUrl(), request));
        s.route("/icon/pic/*", request -> new StandInServer.Reply(200, "image/png",
                AdxRoutes.png(48, 48, 0x3A7BD5 ^ request.path.hashCode() & 0xFFFFFF)));
        s.route("/icon/page/*", request -> new StandInServer.Reply(200, "text/html; charset=utf-8",
                ("<html><body><h1>" + String.valueOf(request.param("tabName")).replace("<", "&lt;")
                        + "</h1></body></html>").getBytes(StandardCharsets.UTF_8)));
    }

    private static StandInServer.Reply menu(String base, StandInServer.Request request) throws Exception {
        if (!"get_menu".equals(request.param("cmd"))) {
            return refuse(1, "unknown cmd " + request.param("cmd"));
        }
        // A guest sends its (empty) pay token, so only the open id is required.
        String openId = request.param("openid");
        if (openId == null || openId.isEmpty()) {
            return refuse(1001, "not logged in");
        }
        JSONArray tabs = new JSONArray();
        for (String[] tab : TABS) {
            Long ts = redPoints.computeIfAbsent(openId + tab[0], key -> System.currentTimeMillis() / 1000);
            tabs.put(new JSONObject()
                    .put("uniq_id", tab[0])
                    .put("title", tab[1])
                    .put("jmp_url", base + "/icon/page/" + tab[0])
                    .put("pic_url", base + "/icon/pic/" + tab[0] + ".png")
                    .put("red_point", new JSONObject().put("show_me", 1).put("has_red", 1)
                            .put("id", "red_" + tab[0]).put("last_ts", String.valueOf(ts))));
        }
        JSONObject menu = new JSONObject()
                .put("icon_can_be_showed", 1)
                .put("menu_tag", "menu_" + request.param("icon_version") + "_" + TABS.length)
                .put("menu_msg_url", base + "/icon/page/msg")
                .put("yyb_pic_url", base + "/icon/pic/icon.png")
                .put("menu_background_color", "#202127")
                .put("menu_is_dark_mode", 1)
                .put("menu_list", tabs);
        return StandInServer.Reply.json(new JSONObject().put("ret", 0).put("msg", "success")
                .put("data", new JSONObject().put("static", menu)));
    }

    private static StandInServer.Reply refuse(int ret, String msg) throws Exception {
        return StandInServer.Reply.json(new JSONObject().put("ret", ret).put("msg", msg));
    }
}
