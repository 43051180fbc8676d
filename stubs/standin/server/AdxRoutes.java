// Stand-in for the own ad SDK's ad server (not available here): answers bid requests with one
// bid built from the request's slot and ad type (for the app's mediated reward slots, UnionRoutes'
// placeholder with the slot's backup list), serves a placeholder image for its creatives (the
// video URL too, so a real player reports an error) and a placeholder landing page, and takes the
// tracking calls (StandInServer.calls() lists them).
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class AdxRoutes {
    private static final List<String> TYPES = Arrays.asList("feed", "draw", "reward", "splash");
    private static final String[] EVENTS = {"fill", "show", "impress", "click", "complete", "timeover", "skip", "exposure"};
    private static final AtomicLong AD_IDS = new AtomicLong(1000);

    private AdxRoutes() {
    }

    static void register(final StandInServer s) {
        s.route("/adx/bid", new StandInServer.Route() {
            @Override
            public StandInServer.Reply handle(StandInServer.Request request) throws Exception {
                return StandInServer.Reply.json(bid(s.baseUrl(), request.param("slot_id"), request.param("ad_type")));
            }
        });
        s.route("/adx/creative/*", new StandInServer.Route() {
            @Override
            public StandInServer.Reply handle(StandInServer.Request request) {
                return new StandInServer.Reply(200, "image/png", png(64, 36, 0x3A7BD5));
            }
        });
        s.route("/adx/landing", new StandInServer.Route() {
            @Override
            public StandInServer.Reply handle(StandInServer.Request request) {
                return new StandInServer.Reply(200, "text/html; charset=utf-8",
                        "<html><body>placeholder landing page</body></html>".getBytes(StandardCharsets.UTF_8));
            }
        });
        s.route("/adx/track/*", new StandInServer.Route() {
            @Override
            public StandInServer.Reply handle(StandInServer.Request request) {
                return StandInServer.Reply.status(204);
            }
        });
    }

    /** A bid for a numeric slot id and a known ad type; an answer with a non-zero code otherwise. */
    private static JSONObject bid(String base, String slotId, String adType) throws Exception {
        long slot;
        try {
            slot = Long.parseLong(slotId);
        } catch (NumberFormatException e) {
            return new JSONObject().put("code", 40001).put("msg", "bad slot_id: " + slotId);
        }
        if (!TYPES.contains(adType)) {
            return new JSONObject().put("code", 40002).put("msg", "unknown ad_type: " + adType);
        }
        JSONObject mediated = UnionRoutes.rewardBid(slot, adType);
        if (mediated != null) {
            return mediated;
        }
        String uuid = UUID.randomUUID().toString();
        String creative = base + "/adx/creative/" + adType + "-" + slot;
        JSONObject asset = new JSONObject()
                .put("title", adType + " ad " + slot)
                .put("data", "placeholder " + adType + " ad for slot " + slot)
                .put("logoUrl", creative + "-logo.png")
                .put("creativeType", adType.equals("draw") || adType.equals("reward") ? 2 : 1)
                .put("picLocOpt", 2)
                .put("img", new JSONObject().put("url", creative + ".png"));
        if (adType.equals("draw") || adType.equals("reward")) {
            asset.put("videoUrl", creative + ".mp4").put("duration", 15);
        }
        JSONObject tracking = new JSONObject();
        for (String event : EVENTS) {
            String url = base + "/adx/track/" + event + "?uuid=" + uuid;
            if (event.equals("exposure")) {
                url += "&ms=__DURATION__";
            } else if (event.equals("click")) {
                url += "&area=__AREA__";
            }
            tracking.put(event, new JSONArray().put(url));
        }
        JSONObject bid = new JSONObject()
                .put("uuid", uuid)
                .put("slotId", slot)
                .put("action", 1)
                .put("adSystem", "")
                .put("cpm", "10.00")
                .put("orientation", 1)
                .put("slotWaitTime", 5000)
                .put("extraInfo", "slot=" + slot + "&type=" + adType)
                .put("landingUrl", base + "/adx/landing?uuid=" + uuid)
                .put("backupList", new JSONArray())
                .put("tracking", tracking)
                .put("admnative", new JSONObject().put("adId", AD_IDS.incrementAndGet())
                        .put("assets", new JSONArray().put(asset)));
        return new JSONObject().put("code", 0).put("msg", "ok").put("bids", new JSONArray().put(bid));
    }

    /** A PNG of one solid colour. */
    static byte[] png(int width, int height, int rgb) {
        byte[] raw = new byte[(width * 3 + 1) * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int at = y * (width * 3 + 1) + 1 + x * 3;
                raw[at] = (byte) (rgb >> 16);
                raw[at + 1] = (byte) (rgb >> 8);
                raw[at + 2] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            zipped.write(buf, 0, deflater.deflate(buf));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) width, 0, 0, 0, (byte) height, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", zipped.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        int n = data.length;
        out.write(new byte[]{(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n}, 0, 4);
        out.write(name, 0, 4);
        out.write(data, 0, n);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c}, 0, 4);
    }
}
