/*
 * Parses the mediation config JSON into a tree: Data, then As, then Brc, Bdr (with its Bx bands)
 * and Wf (with its So and Bso sources). Each level reads its own JSONObject in its constructor.
 * Only the top-level text must be valid JSON; every field below is read with opt calls. A missing
 * data or as object becomes an empty one, a missing brc becomes null, missing arrays become empty
 * lists, and array elements that are not objects are skipped. Lists and maps are filled once in
 * the constructors and returned live by the getters.
 */
package com.lannevel.adx.sdk.entity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The mediation's config as the ad server sends it: per slot the waterfall (sources in order, the
 * bidding sources, the full-screen backup sdk list, unit ids per network, cpm floor and average),
 * the bidding request control and the bidding report bands. Missing fields read as 0, "" or empty.
 */
public class AdSetting {
    private int code;
    private Data data;

    public static AdSetting parse(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        AdSetting setting = new AdSetting();
        // A missing code reads as -1, so it can be told apart from a server code of 0.
        setting.code = o.optInt("code", -1);
        // data is never null: a missing or non-object data field parses as an empty object, which
        // gives false flags, an empty uai and an empty As.
        setting.data = new Data(o.optJSONObject("data") == null ? new JSONObject() : o.optJSONObject("data"));
        return setting;
    }

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    /**
     * Keeps only the elements that are objects, in order; [{...}, 3, null, {...}] gives two
     * entries and a null array gives an empty list.
     */
    private static List<JSONObject> objects(JSONArray array) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            if (array.optJSONObject(i) != null) {
                list.add(array.optJSONObject(i));
            }
        }
        return list;
    }

    public static class Data {
        /** Forbid permissions: the networks may not read device ids or the app list. */
        private final boolean fp;
        private final boolean ue;
        private final String uai;
        private final As as;

        Data(JSONObject o) {
            fp = o.optBoolean("fp");
            ue = o.optBoolean("ue");
            // uai reads as an empty string when absent.
            uai = o.optString("uai");
            as = new As(o.optJSONObject("as") == null ? new JSONObject() : o.optJSONObject("as"));
        }

        public boolean isFp() {
            return fp;
        }

        /** U-ROI statistics enabled, and their app id. */
        public boolean isUe() {
            return ue;
        }

        public String getUai() {
            return uai;
        }

        public As getAs() {
            return as;
        }

        public static class As {
            /**
             * The three slot ids default to 0 when absent.
             */
            private final long bsid;
            private final long hsid;
            private final long osid;
            private final Brc brc;
            private final List<Bdr> bdr = new ArrayList<>();
            private final List<Wf> wf = new ArrayList<>();

            As(JSONObject o) {
                bsid = o.optLong("bsid");
                hsid = o.optLong("hsid");
                osid = o.optLong("osid");
                // brc alone stays null when absent, unlike data and as, so a reader gets null
                // rather than a Brc of zeros.
                brc = o.optJSONObject("brc") == null ? null : new Brc(o.optJSONObject("brc"));
                // Bidding report entries and waterfalls keep the server's order.
                for (JSONObject b : objects(o.optJSONArray("bdr"))) {
                    bdr.add(new Bdr(b));
                }
                for (JSONObject w : objects(o.optJSONArray("wf"))) {
                    wf.add(new Wf(w));
                }
            }

            /** The bidding slot, the slot of the highest online ad and the stand-by slot. */
            public long getBsid() {
                return bsid;
            }

            public long getHsid() {
                return hsid;
            }

            public long getOsid() {
                return osid;
            }

            public Brc getBrc() {
                return brc;
            }

            public List<Bdr> getBdr() {
                return bdr;
            }

            public List<Wf> getWf() {
                return wf;
            }

            /** Bidding request control: a countdown of bst..bbt seconds less brt, at most bmc times, for slot sid. */
            public static class Brc {
                private final int bbt;
                private final int bst;
                private final int brt;
                private final int bmc;
                private final long sid;

                Brc(JSONObject o) {
                    // All five values default to 0 when absent.
                    bbt = o.optInt("bbt");
                    bst = o.optInt("bst");
                    brt = o.optInt("brt");
                    bmc = o.optInt("bmc");
                    sid = o.optLong("sid");
                }

                public int getBbt() {
                    return bbt;
                }

                public int getBst() {
                    return bst;
                }

                public int getBrt() {
                    return brt;
                }

                public int getBmc() {
                    return bmc;
                }

                public long getSid() {
                    return sid;
                }
            }

            /** Bidding data report of one network (type): cpm bands with their factors, and the source-swap rate swe (%). */
            public static class Bdr {
                private final String type;
                private final double swe;
                private final List<Bx> bxs = new ArrayList<>();

                Bdr(JSONObject o) {
                    type = o.optString("type");
                    // swe defaults to 0 when absent; the bands keep the server's order and are
                    // neither sorted nor checked against each other.
                    swe = o.optDouble("swe", 0);
                    for (JSONObject b : objects(o.optJSONArray("bxs"))) {
                        bxs.add(new Bx(b));
                    }
                }

                public String getType() {
                    return type;
                }

                public double getSwe() {
                    return swe;
                }

                public List<Bx> getBxs() {
                    return bxs;
                }

                public static class Bx {
                    private final double maxcpm;
                    private final double mincpm;
                    private final double xs;
                    private final double fxs;

                    Bx(JSONObject o) {
                        // Bounds and factors default to 0 when absent, and nothing here compares
                        // mincpm with maxcpm.
                        maxcpm = o.optDouble("maxcpm", 0);
                        mincpm = o.optDouble("mincpm", 0);
                        xs = o.optDouble("xs", 0);
                        fxs = o.optDouble("fxs", 0);
                    }

                    public double getMaxcpm() {
                        return maxcpm;
                    }

                    public double getMincpm() {
                        return mincpm;
                    }

                    public double getXs() {
                        return xs;
                    }

                    public double getFxs() {
                        return fxs;
                    }
                }
            }

            /** One slot's waterfall. */
            public static class Wf {
                private final long sid;
                private final int lcpm;
                private final double acpm;
                private final Map<String, String> ui = new HashMap<>();
                private final List<String> fsb;
                private final List<So> so = new ArrayList<>();
                private final List<Bso> bso = new ArrayList<>();

                Wf(JSONObject o) {
                    sid = o.optLong("sid");
                    // lcpm is read as an int, so a fractional value is truncated: 3.7 reads as 3,
                    // while acpm keeps its fraction as a double.
                    lcpm = o.optInt("lcpm");
                    acpm = o.optDouble("acpm", 0);
                    JSONObject units = o.optJSONObject("ui");
                    JSONArray names = units == null ? null : units.names();
                    for (int i = 0; names != null && i < names.length(); i++) {
                        // Every value is read as text, so a numeric id such as 945123 becomes
                        // "945123"; a missing ui object leaves the map empty.
                        ui.put(names.optString(i), units.optString(names.optString(i)));
                    }
                    // fsb reuses AdItem.texts, so a missing list is empty.
                    fsb = AdItem.texts(o.optJSONArray("fsb"));
                    // Sources keep the server's order; pos is read but the list is not sorted by
                    // it.
                    for (JSONObject s : objects(o.optJSONArray("so"))) {
                        so.add(new So(s));
                    }
                    for (JSONObject b : objects(o.optJSONArray("bso"))) {
                        bso.add(new Bso(b));
                    }
                }

                public long getSid() {
                    return sid;
                }

                /** The lowest and the average cpm of the slot's online ads. */
                public int getLcpm() {
                    return lcpm;
                }

                public double getAcpm() {
                    return acpm;
                }

                /** Unit ids by network ("tt"), or by network and ad type ("tt_fs"). */
                public Map<String, String> getUi() {
                    return ui;
                }

                /** Backup sdk keys (__sdk__tt ...) for the slot's video ads. */
                public List<String> getFsb() {
                    return fsb;
                }

                public List<So> getSo() {
                    return so;
                }

                public List<Bso> getBso() {
                    return bso;
                }

                /** A waterfall source: network id, unit id (si), position, valid time, cpm and slot type. */
                public static class So {
                    private final String id;
                    private final String si;
                    private final int pos;
                    private final long vt;
                    private final String cpm;
                    private final int st;

                    /** A source that names only its network. */
                    public static So of(String id) {
                        try {
                            // Built from a JSON object that holds only id, so the other fields get
                            // the constructor's defaults: So.of("tt") has si "", pos 0, vt 0, cpm
                            // "" and st 0.
                            return new So(new JSONObject().put("id", id));
                        } catch (JSONException e) {
                            // JSONObject.put declares JSONException; here it is rethrown unchecked
                            // so callers need no try block.
                            throw new IllegalArgumentException(e);
                        }
                    }

                    So(JSONObject o) {
                        id = o.optString("id");
                        si = o.optString("si");
                        pos = o.optInt("pos");
                        vt = o.optLong("vt");
                        // cpm is kept as text, unlike the numeric bands in Bdr, and a missing cpm
                        // reads as an empty string.
                        cpm = o.optString("cpm");
                        st = o.optInt("st");
                    }

                    public String getId() {
                        return id;
                    }

                    public String getSi() {
                        return si;
                    }

                    public int getPos() {
                        return pos;
                    }

                    public long getVt() {
                        return vt;
                    }

                    public String getCpm() {
                        return cpm;
                    }

                    public int getSt() {
                        return st;
                    }
                }

                /** A bidding source: network id, unit id, valid time and video ad type (fs, crw, ...). */
                public static class Bso {
                    private final String id;
                    private final String si;
                    private final long vt;
                    private final String vat;

                    Bso(JSONObject o) {
                        // All four fields read as an empty string or 0 when absent.
                        id = o.optString("id");
                        si = o.optString("si");
                        vt = o.optLong("vt");
                        vat = o.optString("vat");
                    }

                    public String getId() {
                        return id;
                    }

                    public String getSi() {
                        return si;
                    }

                    public long getVt() {
                        return vt;
                    }

                    public String getVat() {
                        return vat;
                    }
                }
            }
        }
    }
}
