/*
 * Parses the ad server's JSON answer in one pass into objects whose fields are final after
 * construction. AdItem holds the code, message and bids. Each Bid holds its metadata, its tracking
 * URLs by event and an optional native part, whose assets carry text, a video URL and up to four
 * images. parse is the public entry point; the nested constructors are package-private or private
 * and are called down the tree, each reading its own JSONObject. Missing optional fields become
 * null, empty strings, empty lists or the defaults set in the constructors.
 */
package com.lannevel.adx.sdk.entity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The ad server's answer to one bid request: a code (0 = success), a message and the bids.
 */
public final class AdItem implements Serializable {
    private int code;
    private String msg;
    private final ArrayList<Bid> bids = new ArrayList<>();

    /** Throws JSONException when the text is not an answer of this shape. */
    public static AdItem parse(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        AdItem item = new AdItem();
        // The code field is required: getInt throws JSONException when it is missing or not a
        // number, while msg reads as an empty string when absent.
        item.code = o.getInt("code");
        item.msg = o.optString("msg");
        JSONArray bids = o.optJSONArray("bids");
        // A missing bids array leaves the list empty; an element that is not an object throws
        // JSONException and fails the whole parse.
        for (int i = 0; bids != null && i < bids.length(); i++) {
            item.bids.add(new Bid(bids.getJSONObject(i)));
        }
        return item;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Returns the live list, so a caller that changes it changes this item.
     */
    public List<Bid> getBids() {
        return bids;
    }

    /**
     * Returns null when the field is missing or JSON null, so these fields read as null; the
     * Assets fields read with plain optString and give an empty string instead.
     */
    private static String text(JSONObject o, String name) {
        return o.isNull(name) ? null : o.optString(name, null);
    }

    /**
     * Converts each element to its string form, in order, and a null array gives an empty list; it
     * is package-private so AdSetting can reuse it.
     */
    static ArrayList<String> texts(JSONArray a) {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) {
            list.add(a.optString(i));
        }
        return list;
    }

    public static final class Bid implements Serializable {
        private final String uuid;
        private final long slotId;
        private final int action;
        private final String adSystem;
        private final String cpm;
        private final int orientation;
        private final long slotWaitTime;
        private final String extraInfo;
        private final String landingUrl;
        private final ArrayList<String> backupList;
        /** Event name (show, impress, click, ...) to the URLs that report it. */
        private final HashMap<String, ArrayList<String>> tracking = new HashMap<>();
        private final Admnative admnative;

        Bid(JSONObject o) throws JSONException {
            uuid = text(o, "uuid");
            slotId = o.optLong("slotId");
            action = o.optInt("action");
            adSystem = text(o, "adSystem");
            // Defaults: cpm is the text "0", orientation is 1, which RewardVideoLauncher treats as
            // portrait, and the other numbers are 0.
            cpm = o.optString("cpm", "0");
            orientation = o.optInt("orientation", 1);
            slotWaitTime = o.optLong("slotWaitTime");
            extraInfo = text(o, "extraInfo");
            landingUrl = text(o, "landingUrl");
            backupList = texts(o.optJSONArray("backupList"));
            JSONObject t = o.optJSONObject("tracking");
            if (t != null) {
                JSONArray names = t.names();
                for (int i = 0; names != null && i < names.length(); i++) {
                    // Each key of the tracking object becomes an event; a value that is not an
                    // array gives that event an empty list.
                    tracking.put(names.getString(i), texts(t.optJSONArray(names.getString(i))));
                }
            }
            JSONObject n = o.optJSONObject("admnative");
            // admnative is null when the bid has none.
            admnative = n == null ? null : new Admnative(n);
        }

        public String getUuid() {
            return uuid;
        }

        public long getSlotId() {
            return slotId;
        }

        public int getAction() {
            return action;
        }

        public String getAdSystem() {
            return adSystem;
        }

        public String getCpm() {
            return cpm;
        }

        public int getOrientation() {
            return orientation;
        }

        public long getSlotWaitTime() {
            return slotWaitTime;
        }

        public String getExtraInfo() {
            return extraInfo;
        }

        public String getLandingUrl() {
            return landingUrl;
        }

        public List<String> getBackupList() {
            return backupList;
        }

        /** The URLs that report the event; empty when the bid has none. */
        public List<String> getTracking(String event) {
            List<String> urls = tracking.get(event);
            // The empty list is new on each call and is not stored, so adding to it changes
            // nothing in the bid.
            return urls == null ? new ArrayList<String>() : urls;
        }

        public Admnative getAdmnative() {
            return admnative;
        }

        public static final class Admnative implements Serializable {
            private final String adId;
            private final ArrayList<Assets> assets = new ArrayList<>();

            Admnative(JSONObject o) throws JSONException {
                adId = text(o, "adId");
                JSONArray a = o.optJSONArray("assets");
                for (int i = 0; a != null && i < a.length(); i++) {
                    // Each assets element must be an object, or JSONException ends the parse.
                    assets.add(new Assets(a.getJSONObject(i)));
                }
            }

            public String getAdId() {
                return adId;
            }

            public List<Assets> getAssets() {
                return assets;
            }

            public static final class Assets implements Serializable {
                private final String title;
                private final String data;
                private final double duration;
                private final String logoUrl;
                private final String videoUrl;
                private final int creativeType;
                private final int picLocOpt;
                private final Img img;
                private final Img img2;
                private final Img img3;
                private final Img img4;

                Assets(JSONObject o) {
                    // Unlike the Bid fields, text fields here use optString and read as an empty
                    // string, not null, when absent; duration defaults to 0 and picLocOpt to 2.
                    title = o.optString("title");
                    data = o.optString("data");
                    duration = o.optDouble("duration", 0);
                    logoUrl = o.optString("logoUrl");
                    videoUrl = o.optString("videoUrl");
                    creativeType = o.optInt("creativeType");
                    picLocOpt = o.optInt("picLocOpt", 2);
                    // Each image is null when its object is missing, and an image object without a
                    // url has a null url.
                    img = Img.of(o.optJSONObject("img"));
                    img2 = Img.of(o.optJSONObject("img2"));
                    img3 = Img.of(o.optJSONObject("img3"));
                    img4 = Img.of(o.optJSONObject("img4"));
                }

                public String getTitle() {
                    return title;
                }

                public String getData() {
                    return data;
                }

                public double getDuration() {
                    return duration;
                }

                public String getLogoUrl() {
                    return logoUrl;
                }

                public String getVideoUrl() {
                    return videoUrl;
                }

                public int getCreativeType() {
                    return creativeType;
                }

                public int getPicLocOpt() {
                    return picLocOpt;
                }

                public Img getImg() {
                    return img;
                }

                public Img getImg2() {
                    return img2;
                }

                public Img getImg3() {
                    return img3;
                }

                public Img getImg4() {
                    return img4;
                }

                public static final class Img implements Serializable {
                    private final String url;

                    private Img(String url) {
                        this.url = url;
                    }

                    static Img of(JSONObject o) {
                        return o == null ? null : new Img(text(o, "url"));
                    }

                    public String getUrl() {
                        return url;
                    }
                }
            }
        }
    }
}
