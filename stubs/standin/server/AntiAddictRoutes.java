// Stand-in for the game SDK's anti-addiction backend (not available here): the login judge that a
// guest login's answer carries, play-time judging (/hope/judgeTiming), the real-name query
// (/hope/queryCertification), the record of instructions carried out (/hope/reportExecute) and the
// pages that instructions open (/hope/page/...). A guest (pt 7) has no real name: each login asks
// for one, and closing that page lets the guest play as a visitor while the day's play time lasts
// (guestSecondsPerDay, counted per open id and day in memory). Other accounts count as adults with
// a real name and no limit.
package standin.server;

import static standin.server.GameSdkRoutes.refuse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class AntiAddictRoutes {
    /** A guest's play time a day, in seconds. */
    public static volatile int guestSecondsPerDay = 3600;
    /** Seconds played, by open id and day. */
    private static final Map<String, Integer> played = new ConcurrentHashMap<>();
    /** Instructions carried out, by open id. */
    private static final Map<String, Integer> executed = new ConcurrentHashMap<>();

    static void register(StandInServer server) {
        server.route("/hope/judgeTiming", AntiAddictRoutes::judgeTiming);
        server.route("/hope/queryCertification", AntiAddictRoutes::queryCertification);
        server.route("/hope/reportExecute", AntiAddictRoutes::reportExecute);
        server.route("/hope/page/*", AntiAddictRoutes::page);
        server.route("/auth/guest_verify_login", request -> loginJudge(request, GameSdkRoutes.guestLogin(request)));
    }

    private static boolean isGuest(StandInServer.Request request) {
        return "7".equals(request.param("pt"));
    }

    private static int secondsLeft(String openId) {
        return Math.max(0, guestSecondsPerDay - played.getOrDefault(openId + "/" + LocalDate.now(), 0));
    }

    /** The guest login's answer, with the judge (as JSON text) when the client has anti-addiction on. */
    private static StandInServer.Reply loginJudge(StandInServer.Request request, StandInServer.Reply login) throws Exception {
        JSONObject answer = new JSONObject(new String(login.body, StandardCharsets.UTF_8));
        if (!"1".equals(request.param("client_hope_switch")) || answer.optInt("ret", -1) != 0) {
            return login;
        }
        String openId = answer.getString("openid");
        int left = secondsLeft(openId);
        JSONObject visitor = new JSONObject().put("visitorSwitch", 1)
                .put("visitorLoginState", left > 0 ? 0 : 1)
                .put("visitorLoginUrl", page(request, "visitor"));
        if (left > 0) {
            visitor.put("judgeLoginData", judge(instruction(request, 1, "visitor_tip", "Visitor mode",
                    "You play as a visitor: " + left / 60 + " minutes left today.", "visitor")).toString());
        }
        return StandInServer.Reply.json(answer
                .put("judgeLoginData", judge(instruction(request, 3, "xg_smrz", "Real name",
                        "Register your real name to play without a limit.", "realname")).toString())
                .put("visitorLoginData", visitor.toString()));
    }

    private static JSONObject judge(JSONObject instruction) throws Exception {
        return new JSONObject().put("ret", 0).put("msg", "judged").put("traceId", UUID.randomUUID().toString())
                .put("instructions", new JSONArray().put(instruction));
    }

    private static JSONObject instruction(StandInServer.Request request, int type, String family, String title,
                                          String msg, String page) throws Exception {
        return new JSONObject().put("type", type).put("ruleFamily", family).put("ruleName", family + "_" + page)
                .put("title", title).put("msg", msg).put("url", page(request, page));
    }

    private static String page(StandInServer.Request request, String name) {
        return "http://" + request.headers.get("host") + "/hope/page/" + name;
    }

    private static StandInServer.Reply judgeTiming(StandInServer.Request request) throws Exception {
        String openId = request.param("openid");
        if (openId == null || openId.isEmpty()) {
            return refuse(1001, "no user");
        }
        played.merge(openId + "/" + LocalDate.now(), Integer.parseInt(request.param("duration")), Integer::sum);
        JSONObject answer = new JSONObject().put("ret", 0).put("flag", 0).put("msg", "success")
                .put("traceId", UUID.randomUUID().toString());
        if (isGuest(request)) {
            int left = secondsLeft(openId);
            answer.put("duration", left);
            if (left == 0) {
                answer.put("instructions", new JSONArray().put(instruction(request, 2, "visitor_time",
                        "Play time used up", "A visitor plays " + guestSecondsPerDay / 60
                                + " minutes a day; today's time is used up.", "limit")));
            }
        }
        return StandInServer.Reply.json(answer);
    }

    private static StandInServer.Reply queryCertification(StandInServer.Request request) throws Exception {
        String openId = request.param("openid");
        if (openId == null || openId.isEmpty() || request.param("atk") == null || request.param("atk").isEmpty()) {
            return refuse(1002, "not logged in");
        }
        int adult = isGuest(request) ? 0 : 1;
        return StandInServer.Reply.json(new JSONObject().put("ret", 0).put("flag", 0).put("msg", "success")
                .put("traceId", UUID.randomUUID().toString())
                .put("certInfo", new JSONObject().put("isRealName", adult).put("adultType", adult)));
    }

    private static StandInServer.Reply reportExecute(StandInServer.Request request) throws Exception {
        String openId = request.param("openid");
        String rule = request.param("ruleName");
        if (openId == null || openId.isEmpty() || rule == null || rule.isEmpty()) {
            return refuse(1003, "no user or rule");
        }
        return StandInServer.Reply.json(new JSONObject().put("ret", 0).put("flag", 0).put("msg", "recorded")
                .put("count", executed.merge(openId, 1, Integer::sum)));
    }

    private static StandInServer.Reply page(StandInServer.Request request) {
        String name = request.path.substring(request.path.lastIndexOf('/') + 1);
        return new StandInServer.Reply(200, "text/html; charset=utf-8",
                ("<html><body><h1>" + name + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
    }
}
