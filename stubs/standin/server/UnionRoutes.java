// Stand-in for the ad server's mediation side (not available here): the mediation config
// (POST /adx/config) built from the app's slots and bidding slot as the server keeps them, the
// reward bids of those slots (a placeholder carrying the slot's backup list, see AdxRoutes) and the
// report of the mediation's events (POST /union/report, kept in memory: reports()).
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public final class UnionRoutes {
    /** The app's slots: id to its ad kind and the networks of its waterfall, in order. */
    private static final Map<Long, List<String>> SLOTS = Collections.synchronizedMap(new TreeMap<Long, List<String>>());
    private static final List<String> REPORTS = Collections.synchronizedList(new ArrayList<String>());
    /** The bidding slot's id, countdown (s), valid time (ms) and bidding sources; null: none. */
    private static volatile Object[] bidding;

    /** The waterfall entries' valid time (ms). */
    private static final long VALID_MS = 30 * 60 * 1000L;

    static {
        slot(1001, "reward", "tt", "gdt", "ks", "ssp", "vv", "op", "smb");
        slot(1002, "fullscreen", "tt", "gdt", "ks", "ssp", "vv");
        slot(1003, "splash", "gdt", "tt", "ks", "vv");
        slot(1004, "feed", "gdt", "tt", "ks");
        slot(1005, "banner", "gdt", "tt");
        slot(1006, "interstitial", "gdt", "ssp", "tt", "ks");
        slot(1007, "draw", "gdt", "tt", "ks");
    }

    private UnionRoutes() {
    }

    /** Sets up (or replaces) a slot of the app: its kind and its waterfall's networks, in order. */
    public static void slot(long id, String kind, String... networks) {
        List<String> entry = new ArrayList<>();
        entry.add(kind);
        entry.addAll(Arrays.asList(networks));
        SLOTS.put(id, entry);
    }

    /**
     * Makes slot sid the app's bidding slot: its ads come from bidding loads at each of the
     * networks (valid validMs), in rounds that end after a countdown of countdownSeconds.
     */
    public static void bidding(long sid, int countdownSeconds, long validMs, String... networks) {
        bidding = new Object[]{sid, countdownSeconds, validMs, networks};
    }

    /** The reports received so far, oldest first: "event name=value ...". */
    public static List<String> reports() {
        synchronized (REPORTS) {
            return new ArrayList<>(REPORTS);
        }
    }

    static void register(StandInServer s) {
        s.route("/adx/config", new StandInServer.Route() {
            @Override
            public StandInServer.Reply handle(StandInServer.Request request) throws Exception {
                return StandInServer.Reply.json(config());
            }
        });
        s.route("/union/report", new StandInServer.Route() {
            @Override
            public StandInServer.Reply handle(StandInServer.Request request) {
                StringBuilder line = new StringBuilder(String.valueOf(request.param("event")));
                for (Map.Entry<String, String> param : request.params.entrySet()) {
                    if (!param.getKey().equals("event")) {
                        line.append(' ').append(param.getKey()).append('=').append(param.getValue());
                    }
                }
                REPORTS.add(line.toString());
                return StandInServer.Reply.status(204);
            }
        });
    }

    /**
     * Each slot's waterfall: entry i of n has cpm (n - i) * 10 and unit id network-slot-position;
     * the unit ids by network (and network_fs for full-screen video); the video slots' backup sdk
     * list; the lowest and average cpm; the bidding slot's reward sources (unit network-bid-slot)
     * and its countdown. U-ROI statistics are on.
     */
    private static JSONObject config() throws Exception {
        Object[] bid = bidding;
        JSONArray wf = new JSONArray();
        synchronized (SLOTS) {
            for (Map.Entry<Long, List<String>> slot : SLOTS.entrySet()) {
                List<String> networks = slot.getValue().subList(1, slot.getValue().size());
                JSONArray so = new JSONArray();
                JSONArray fsb = new JSONArray();
                JSONObject ui = new JSONObject();
                for (int i = 0; i < networks.size(); i++) {
                    String net = networks.get(i);
                    so.put(new JSONObject().put("id", net).put("si", net + "-" + slot.getKey() + "-" + (i + 1))
                            .put("pos", i + 1).put("vt", VALID_MS).put("cpm", (networks.size() - i) * 10 + ".00").put("st", 0));
                    ui.put(net, net + "-" + slot.getKey()).put(net + "_fs", net + "-fs-" + slot.getKey());
                    if (isVideo(slot.getValue().get(0))) {
                        fsb.put("__sdk__" + net);
                    }
                }
                JSONArray bso = new JSONArray();
                if (bid != null && bid[0].equals(slot.getKey())) {
                    for (String net : (String[]) bid[3]) {
                        bso.put(new JSONObject().put("id", net).put("si", net + "-bid-" + slot.getKey())
                                .put("vt", bid[2]).put("vat", "rv"));
                    }
                }
                wf.put(new JSONObject().put("sid", slot.getKey()).put("so", so).put("ui", ui).put("fsb", fsb)
                        .put("bso", bso).put("lcpm", 10).put("acpm", (networks.size() + 1) * 5.0));
            }
        }
        JSONObject as = new JSONObject().put("wf", wf);
        if (bid != null) {
            int seconds = (Integer) bid[1];
            as.put("bsid", bid[0]).put("brc", new JSONObject().put("sid", bid[0]).put("bst", seconds)
                    .put("bbt", seconds + 1).put("brt", 0).put("bmc", 3));
        }
        return new JSONObject().put("code", 0).put("msg", "ok")
                .put("data", new JSONObject().put("ue", true).put("uai", "uroi-app").put("as", as));
    }

    private static boolean isVideo(String kind) {
        return kind.equals("reward") || kind.equals("fullscreen");
    }

    /**
     * The ad server's answer to a reward bid for a reward slot of the app: a placeholder with no
     * creative that hands the slot's networks to the mediation as its backup list; null for any
     * other slot or ad type.
     */
    static JSONObject rewardBid(long slotId, String adType) throws Exception {
        List<String> slot = SLOTS.get(slotId);
        if (slot == null || !slot.get(0).equals("reward") || !adType.equals("reward")) {
            return null;
        }
        JSONArray backup = new JSONArray();
        for (String net : slot.subList(1, slot.size())) {
            backup.put("__sdk__" + net);
        }
        JSONObject bid = new JSONObject().put("uuid", UUID.randomUUID().toString()).put("slotId", slotId)
                .put("adSystem", "").put("cpm", "0").put("backupList", backup);
        return new JSONObject().put("code", 0).put("msg", "ok").put("bids", new JSONArray().put(bid));
    }
}
