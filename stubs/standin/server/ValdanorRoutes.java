// Stand-in for the servers of the report, crash and reward-ad SDK (com/valdanor; not available
// here): payload keys, slot configs, adverts, tracking links, render reports and crash uploads,
// all under /valdanor (the SDK's debug host preference points its hosts there). Answers are made
// from what each request carries; apps, slots, keys and what arrived are kept in memory.
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class ValdanorRoutes {
    public static final String PREFIX = "/valdanor";
    /** Requests made with a key older than this get ret 40110. */
    static final long KEY_TTL_MS = 24 * 3600 * 1000L;
    /** Crash uploads bigger than this get 413. */
    static final int MAX_UPLOAD_BYTES = 512 * 1024;

    /** Tracking links (impression, click, win) that were called. */
    public static final List<StandInServer.Request> tracking = Collections.synchronizedList(new ArrayList<StandInServer.Request>());
    /** Render reports (POST s.gif). */
    public static final List<StandInServer.Request> renderReports = Collections.synchronizedList(new ArrayList<StandInServer.Request>());
    /** Decrypted payloads of ad requests. */
    public static final List<JSONObject> adRequests = Collections.synchronizedList(new ArrayList<JSONObject>());
    /** Decrypted crash reports. */
    public static final List<JSONObject> crashReports = Collections.synchronizedList(new ArrayList<JSONObject>());

    private static final class App {
        final String secret;
        final Map<String, JSONObject> slots = new LinkedHashMap<>();

        App(String secret) {
            this.secret = secret;
        }
    }

    private static final class Key {
        final String key;
        final long ts;
        final long issued = System.currentTimeMillis();
        volatile boolean expired;

        Key(String key, long ts) {
            this.key = key;
            this.ts = ts;
        }
    }

    private static final Map<String, App> apps = Collections.synchronizedMap(new LinkedHashMap<String, App>());
    private static final Map<String, Key> keys = Collections.synchronizedMap(new LinkedHashMap<String, Key>());
    private static long lastTs;
    private static int adCount;
    private static String base;

    private ValdanorRoutes() {
    }

    /** An app the ad server knows, with the secret key its requests are signed with. */
    public static void addApp(String appId, String secret) {
        apps.put(appId, new App(secret));
    }

    /**
     * A slot of the app: its config as the SDK reads it (id, request_timeout, report_timeout,
     * acc_threshold, ...), plus "price" (the bid of its adverts) and "deep_link" for the adverts.
     */
    public static void addSlot(String appId, JSONObject slot) {
        apps.get(appId).slots.put(slot.optString("id"), slot);
    }

    /** Every key handed out so far expires now. */
    public static void expireKeys() {
        synchronized (keys) {
            for (Key key : keys.values()) {
                key.expired = true;
            }
        }
    }

    static void register(StandInServer s) {
        base = s.baseUrl() + PREFIX;
        s.route(PREFIX + "/api/secret", ValdanorRoutes::secret);
        s.route(PREFIX + "/api/config", ValdanorRoutes::config);
        s.route(PREFIX + "/api/ad", ValdanorRoutes::ad);
        s.route(PREFIX + "/track/*", request -> {
            tracking.add(request);
            return StandInServer.Reply.status(200);
        });
        s.route(PREFIX + "/s.gif", request -> {
            renderReports.add(request);
            return StandInServer.Reply.status(200);
        });
        s.route(PREFIX + "/cmt/j.webp", ValdanorRoutes::crash);
        // A placeholder video: an MP4 file-type box and nothing else.
        s.route(PREFIX + "/video.mp4", request -> new StandInServer.Reply(200, "video/mp4", new byte[]{
                0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'}));
        s.route(PREFIX + "/landing", request -> new StandInServer.Reply(200, "text/html; charset=utf-8",
                ("<html><body>Advert " + request.param("imp_id") + "</body></html>").getBytes(StandardCharsets.UTF_8)));
    }

    private static StandInServer.Reply secret(StandInServer.Request request) throws Exception {
        String appId = request.param("app_id");
        if (appId == null || appId.isEmpty()) {
            return StandInServer.Reply.status(400);
        }
        byte[] raw = new byte[8];
        new SecureRandom().nextBytes(raw);
        Key key;
        synchronized (keys) {
            lastTs = Math.max(lastTs + 1, System.currentTimeMillis());
            key = new Key(hex(raw), lastTs);
            keys.put(appId + ":" + key.ts, key);
        }
        JSONObject data = new JSONObject().put("key", key.key).put("ts", key.ts);
        return StandInServer.Reply.json(new JSONObject().put("data", data.toString()));
    }

    private static StandInServer.Reply config(StandInServer.Request request) throws Exception {
        Object checked = check(request);
        if (checked instanceof JSONObject) {
            return StandInServer.Reply.json(checked);
        }
        JSONArray pos = new JSONArray();
        App app = apps.get(request.param("app_id"));
        synchronized (apps) {
            for (JSONObject slot : app.slots.values()) {
                pos.put(slot);
            }
        }
        String data = Base64.getUrlEncoder().encodeToString(
                cipher(Cipher.ENCRYPT_MODE, (Key) checked).doFinal(new JSONObject().put("pos", pos).toString().getBytes(StandardCharsets.UTF_8)));
        return StandInServer.Reply.json(new JSONObject().put("ret", 0).put("data", data));
    }

    private static StandInServer.Reply ad(StandInServer.Request request) throws Exception {
        Object checked = check(request);
        if (checked instanceof JSONObject) {
            return StandInServer.Reply.json(checked);
        }
        String data = request.param("data");
        JSONObject payload = new JSONObject(new String(cipher(Cipher.DECRYPT_MODE, (Key) checked)
                .doFinal(Base64.getUrlDecoder().decode(data.replaceAll("\\s", ""))), StandardCharsets.UTF_8));
        adRequests.add(payload);
        String posId = payload.optString("pos_id");
        JSONObject slot = apps.get(request.param("app_id")).slots.get(posId);
        JSONObject reply = new JSONObject().put("ret", 0).put("request_id", UUID.randomUUID().toString());
        JSONObject ads = new JSONObject();
        if (slot != null) {
            JSONArray list = new JSONArray();
            for (int i = 0; i < Math.max(1, payload.optInt("count")); i++) {
                list.put(advert(slot));
            }
            ads.put(posId, new JSONObject().put("list", list));
        }
        return StandInServer.Reply.json(reply.put("data", ads));
    }

    private static JSONObject advert(JSONObject slot) throws Exception {
        String impId = UUID.randomUUID().toString().replace("-", "");
        int number;
        synchronized (ValdanorRoutes.class) {
            number = ++adCount;
        }
        return new JSONObject()
                .put("ad_id", "ad" + number)
                .put("template_id", "reward_video")
                .put("imp_id", impId)
                .put("price", slot.optInt("price"))
                .put("title", "Stand-in advert " + number)
                .put("description", "Placeholder advert for slot " + slot.optString("id"))
                .put("video_url", base + "/video.mp4")
                .put("duration", 15)
                .put("button", "Open")
                .put("brand", "Stand-in")
                .put("impression_link", new JSONArray().put(base + "/track/imp?imp_id=" + impId))
                .put("click_link", new JSONArray().put(base + "/track/click?imp_id=" + impId
                        + "&w=__WIDTH__&h=__HEIGHT__&down_x=__DOWN_X__&down_y=__DOWN_Y__&up_x=__UP_X__&up_y=__UP_Y__"))
                .put("notice_link", new JSONArray().put(base + "/track/win?imp_id=" + impId + "&price=__WIN_PRICE__"))
                .put("deep_link", slot.optString("deep_link"))
                .put("landing_page_link", base + "/landing?imp_id=" + impId);
    }

    /** The request's key, or the error answer: 40100 for an unknown app or a wrong sign, 40110 for an unknown or expired key. */
    private static Object check(StandInServer.Request request) throws Exception {
        String appId = request.param("app_id");
        String ts = request.param("ts");
        App app = appId == null ? null : apps.get(appId);
        if (app == null || !md5(appId + ts + app.secret).equals(request.param("sign"))) {
            return new JSONObject().put("ret", 40100).put("msg", "sign error");
        }
        Key key = keys.get(appId + ":" + ts);
        if (key == null || key.expired || System.currentTimeMillis() - key.issued > KEY_TTL_MS) {
            return new JSONObject().put("ret", 40110).put("msg", "key expired");
        }
        return key;
    }

    private static StandInServer.Reply crash(StandInServer.Request request) throws Exception {
        if (!String.valueOf(request.body.length).equals(request.headers.get("data-length"))) {
            return StandInServer.Reply.status(400);
        }
        if (request.body.length > MAX_UPLOAD_BYTES) {
            return StandInServer.Reply.status(413);
        }
        byte[] all = Base64.getDecoder().decode(request.bodyText());
        String key = md5(String.valueOf(request.headers.get("pdd-id"))).substring(0, 16);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(all, 0, 16));
        crashReports.add(new JSONObject(new String(cipher.doFinal(all, 16, all.length - 16), StandardCharsets.UTF_8)));
        return StandInServer.Reply.status(200);
    }

    /** The SDK's payload cipher: AES/CBC, key and IV from md5(key + ts) and md5(ts + key). */
    private static Cipher cipher(int mode, Key key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(md5(key.key + key.ts).substring(0, 16).toLowerCase().getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(md5(key.ts + key.key).substring(0, 16).toLowerCase().getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }

    private static String md5(String text) throws Exception {
        return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))).toUpperCase();
    }

    private static String hex(byte[] bytes) {
        StringBuilder out = new StringBuilder();
        for (byte b : bytes) {
            out.append(String.format("%02x", b));
        }
        return out.toString();
    }
}
