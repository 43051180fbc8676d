package com.lannevel.union.sdk;

/**
 * One ad request of the app: the slot id, the size it wants, and what the waterfall loaders set on
 * it for the network they load (app id, unit id, the entry's position, cpm and valid time).
 */
public class UnionAdSlot {
    private final long slotId;
    private int adCount = 1;
    private String appId;
    private String unitId;
    private int slotType;
    private String wf_sort = "0";
    private String wf_switch;
    private long valid_time;
    private String cpm;
    private String rpm;
    private String is_fs;
    private boolean is_force;
    private int rty_cn;
    private int req_count;
    private long startFetchTime = System.currentTimeMillis();
    private long cache_time;
    private String appInfo;
    private String webInfo;
    private boolean plugin;
    private int orientation;
    private float expressViewWidth;
    private float expressViewHeight;
    private int template;
    private int screenType;
    private int scene;

    public UnionAdSlot(long slotId) {
        this.slotId = slotId;
    }

    public long getSlotId() {
        return slotId;
    }

    public int getAdCount() {
        return adCount;
    }

    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    /** The app id of the network being loaded. */
    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    /** 1: a self-rendered (native) ad, or a video interstitial; 0: an express ad. */
    public int getSlotType() {
        return slotType;
    }

    public void setSlotType(int slotType) {
        this.slotType = slotType;
    }

    /** The position of the waterfall entry being loaded. */
    public int getWf_sort() {
        try {
            return Integer.parseInt(wf_sort);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void setWf_sort(String wf_sort) {
        this.wf_sort = wf_sort;
    }

    /** "1": a waterfall entry with a configured cpm; "2": bidding, the network tells the price. */
    public String getWf_switch() {
        return wf_switch;
    }

    public void setWf_switch(String wf_switch) {
        this.wf_switch = wf_switch;
    }

    public long getValid_time() {
        return valid_time;
    }

    public void setValid_time(long valid_time) {
        this.valid_time = valid_time;
    }

    public String getCpm() {
        return cpm;
    }

    public void setCpm(String cpm) {
        this.cpm = cpm;
    }

    public String getRpm() {
        return rpm;
    }

    public String getIs_fs() {
        return is_fs;
    }

    public void setIs_fs(String is_fs) {
        this.is_fs = is_fs;
    }

    public boolean isIs_force() {
        return is_force;
    }

    public int getRty_cn() {
        return rty_cn;
    }

    public int getReq_count() {
        return req_count;
    }

    /** When the app asked for the ad (ms); load reports carry the time since. */
    public long getStartFetchTime() {
        return startFetchTime;
    }

    public long getCache_time() {
        return cache_time;
    }

    public String getAppInfo() {
        return appInfo;
    }

    public String getWebInfo() {
        return webInfo;
    }

    public boolean isPlugin() {
        return plugin;
    }

    /** 0: landscape, otherwise portrait. */
    public int getOrientation() {
        return orientation;
    }

    /** The express ad's size in dp; 0 means the screen's. */
    public float getExpressViewWidth() {
        return expressViewWidth;
    }

    public float getExpressViewHeight() {
        return expressViewHeight;
    }

    public int getTemplate() {
        return template;
    }

    public int getScreenType() {
        return screenType;
    }

    public int getScene() {
        return scene;
    }
}
