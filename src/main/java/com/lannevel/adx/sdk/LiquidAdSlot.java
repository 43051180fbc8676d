package com.lannevel.adx.sdk;

import android.net.Uri;

/**
 * What an ad request asks for: the slot to fill, and what the mediation tells the ad server about
 * the request (where the slot stands in its waterfall, the source, unit id, prices and counters).
 * Everything set besides the slot id goes to the server as form fields (params()).
 */
public final class LiquidAdSlot {
    private long slotId;
    private final Uri.Builder params = new Uri.Builder();

    private LiquidAdSlot() {
    }

    public long getSlotId() {
        return slotId;
    }

    /** The set fields as form text, starting with '&'; "" when none is set. */
    String params() {
        String query = params.build().getEncodedQuery();
        return query == null ? "" : "&" + query;
    }

    private void put(String name, Object value) {
        if (value != null) {
            params.appendQueryParameter(name, String.valueOf(value));
        }
    }

    public void setCache_time(long cacheTime) {
        put("cache_time", cacheTime);
    }

    public void setCpm(String cpm) {
        put("cpm", cpm);
    }

    public void setRpm(String rpm) {
        put("rpm", rpm);
    }

    public void setWf_sort(String wfSort) {
        put("wf_sort", wfSort);
    }

    public void setValid_time(long validTime) {
        put("valid_time", validTime);
    }

    public void setWf_switch(String wfSwitch) {
        put("wf_switch", wfSwitch);
    }

    public void setSource(String source) {
        put("source", source);
    }

    public void setIs_fs(String isFs) {
        put("is_fs", isFs);
    }

    public void setIs_force(boolean isForce) {
        put("is_force", isForce);
    }

    public void setUnitId(String unitId) {
        put("unit_id", unitId);
    }

    public void setRty_cn(int retryCount) {
        put("rty_cn", retryCount);
    }

    public void setStartFetchTime(long startFetchTime) {
        put("start_fetch_time", startFetchTime);
    }

    public void setReq_count(int reqCount) {
        put("req_count", reqCount);
    }

    public static final class Builder {
        private final LiquidAdSlot slot = new LiquidAdSlot();

        public Builder setSlotId(long slotId) {
            slot.slotId = slotId;
            return this;
        }

        public Builder setAppInfo(String appInfo) {
            slot.put("app_info", appInfo);
            return this;
        }

        public Builder setWebInfo(String webInfo) {
            slot.put("web_info", webInfo);
            return this;
        }

        public Builder setPlugin(boolean plugin) {
            slot.put("plugin", plugin);
            return this;
        }

        public Builder setOrientation(int orientation) {
            slot.put("orientation", orientation);
            return this;
        }

        public LiquidAdSlot build() {
            return slot;
        }
    }
}
