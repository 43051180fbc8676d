// Stand-in for the game SDK's service servers (not available here): cloud and switch settings,
// the login-time ad and its page, and the speed-report collector that ReportModule posts its
// batches to. Answers come from the request; each app's settings and the reports received are
// kept in memory.
package standin.server;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class ServicesRoutes {
    /** Each app's settings, made on its first pull from the SDK's own defaults. */
    private static final Map<String, JSONObject> settings = new ConcurrentHashMap<>();
    private static final List<Map<String, String>> speedReports = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private static final AtomicInteger adCount = new AtomicInteger();

    static void register(final StandInServer server) {
        server.route("/cloud/settings", request -> settings(request, false));
        server.route("/cloud/switch", request -> settings(request, true));
        server.route("/ad/login_ad", request -> loginAd(server, request));
        server.route("/ad/page", ServicesRoutes::adPage);
        server.route("/report/w.cgi", ServicesRoutes::speedReport);
    }

    /** The speed reports received so far, one map of field name to value each, in order. */
    public static List<Map<String, String>> speedReports() {
        synchronized (speedReports) {
            return new ArrayList<>(speedReports);
        }
    }

    /** Scene 0 (start) needs the app id, scene 1 (after login) the user too; switches answer only the *_SWITCH keys. */
    private static StandInServer.Reply settings(StandInServer.Request request, boolean switchesOnly) throws Exception {
        String appId = request.param("appid");
        String scene = request.param("scene");
        if (appId == null || appId.isEmpty()) {
            return refuse(1001, "no app id");
        }
        if (!"0".equals(scene) && !"1".equals(scene)) {
            return refuse(1002, "unknown scene " + scene);
        }
        String openId = request.param("openid");
        if ("1".equals(scene) && (openId == null || openId.isEmpty())) {
            return refuse(1003, "no user");
        }
        JSONObject app = settings.computeIfAbsent(appId, id -> {
            try {
                return new JSONObject().put("YSDK_BEACON_SWITCH", "1").put("YSDK_BUGLY_SWITCH", "1")
                        .put("YSDK_REPORT_CACHE_MAX", "5").put("YSDK_REPORT_FREQUENCY_SUCCESS", "100");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        JSONObject config = new JSONObject();
        for (Iterator<String> keys = app.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!switchesOnly || key.endsWith("_SWITCH")) {
                config.put(key, app.get(key));
            }
        }
        return StandInServer.Reply.json(new JSONObject().put("ret", 0).put("msg", "success")
                .put("configInfo", config.toString()));
    }

    /** One new ad for each load of an app; none without an app id. */
    private static StandInServer.Reply loginAd(StandInServer server, StandInServer.Request request) throws Exception {
        String appId = request.param("appid");
        if (appId == null || appId.isEmpty()) {
            return refuse(1, "no ad for an unknown app");
        }
        String adId = "ad-" + appId + "-" + adCount.incrementAndGet();
        return StandInServer.Reply.json(new JSONObject().put("ret", 0).put("msg", "success")
                .put("adId", adId).put("adUrl", server.baseUrl() + "/ad/page?id=" + adId));
    }

    private static StandInServer.Reply adPage(StandInServer.Request request) {
        String html = "<html><body><h1>Ad " + request.param("id") + "</h1></body></html>";
        return new StandInServer.Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A batch names its fields in "key" and sends report j's n-th field as "j_n"; a batch without
     * them, or with a report that lacks a field, is refused (400).
     */
    private static StandInServer.Reply speedReport(StandInServer.Request request) {
        String key = request.param("key");
        if (key == null || request.param("0_1") == null) {
            return StandInServer.Reply.status(400);
        }
        String[] names = key.split(",");
        List<Map<String, String>> batch = new ArrayList<>();
        for (int j = 0; request.param(j + "_1") != null; j++) {
            Map<String, String> report = new LinkedHashMap<>();
            report.put("appid", request.param("appid"));
            for (int n = 0; n < names.length; n++) {
                String value = request.param(j + "_" + (n + 1));
                if (value == null) {
                    return StandInServer.Reply.status(400);
                }
                report.put(names[n], value);
            }
            batch.add(report);
        }
        speedReports.addAll(batch);
        return new StandInServer.Reply(200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
    }

    private static StandInServer.Reply refuse(int ret, String msg) throws Exception {
        return StandInServer.Reply.json(new JSONObject().put("ret", ret).put("msg", msg));
    }
}
