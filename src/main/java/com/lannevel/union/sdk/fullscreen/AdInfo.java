package com.lannevel.union.sdk.fullscreen;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.rewardvideo.RewardVideoAD;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What the mediation knows about one loaded ad: its slot and unit, the network that loaded it
 * (source), the network's request id and price, and the waterfall entry it came from. The
 * adapters name the same field in several ways; each group of methods below reads or writes one
 * field.
 */
public class AdInfo {
    /** type: a video ad (reward, full-screen, draw video). */
    private static final int TYPE_VIDEO = 3;

    private final long slotId;
    private String unitId;
    private String source;
    private String requestId;
    private int type;
    private String tag;
    private String biddingSource;
    private String reportPrice;
    private int ecpm;
    private String ecpmLevel;
    private String biddingFlag;
    private long fetchDuration;
    private int retryCount;
    private int reqCount;
    private boolean force;
    private boolean app;
    private float expressWidth;
    private float expressHeight;
    private String cpm;
    private String rpm;
    private String wfSwitch;
    private String wfSort;
    private long validTime;
    private String cacheTime;
    private String appInfo;
    private String webInfo;
    private int template;
    private int screenType;
    private long fallbackSlotId;
    private String showSource;
    private String title;
    private String packageName;
    private long rewardTimeout;
    private int showType;
    private boolean newQueueBidding;

    public AdInfo(long slotId, String unitId) {
        this.slotId = slotId;
        this.unitId = unitId;
    }

    /**
     * The ad info of a network's ad: the source is the network, the request id the network's; an
     * app ad (its extra info names the package it installs) keeps its package.
     */
    public static AdInfo create(long slotId, String unitId, Object ad) {
        AdInfo info = new AdInfo(slotId, unitId);
        info.source = sourceOf(ad);
        Map<String, Object> extra = extraOf(ad);
        info.requestId = textOf(extra, "request_id");
        info.packageName = textOf(extra, "package_name");
        info.app = info.packageName != null;
        String name = ad == null ? "" : ad.getClass().getSimpleName();
        if (name.contains("Reward") || name.contains("FullScreen") || name.contains("Draw")) {
            info.type = TYPE_VIDEO;
        }
        return info;
    }

    /** type: 3 for a video ad, 0 otherwise. */
    public static AdInfo create(long slotId, String unitId, int type, Object ad) {
        AdInfo info = create(slotId, unitId, ad);
        info.type = type;
        return info;
    }

    public static AdInfo create(long slotId, String unitId, Object ad, boolean video) {
        return create(slotId, unitId, video ? TYPE_VIDEO : 0, ad);
    }

    public static AdInfo create(long slotId, String unitId, boolean video, Object ad) {
        return create(slotId, unitId, video ? TYPE_VIDEO : 0, ad);
    }

    private static String sourceOf(Object ad) {
        String name = ad == null ? "" : ad.getClass().getName();
        String[][] networks = {{"com.qq.e.", "gdt"}, {"com.bytedance.", "tt"}, {"com.kwad.", "ks"},
                {"com.baidu.", "ssp"}, {"com.vivo.", "vv"}, {"com.heytap.", "op"}, {"com.sigmob.", "smb"},
                {"com.valdanor.", "pdd"}, {"com.lannevel.adx.", "adx"}};
        for (String[] network : networks) {
            if (name.startsWith(network[0])) {
                return network[1];
            }
        }
        return null;
    }

    private static Map<String, Object> extraOf(Object ad) {
        Map<String, Object> extra = null;
        if (ad instanceof CSJSplashAd) {
            extra = ((CSJSplashAd) ad).getMediaExtraInfo();
        } else if (ad instanceof TTFullScreenVideoAd) {
            extra = ((TTFullScreenVideoAd) ad).getMediaExtraInfo();
        } else if (ad instanceof TTRewardVideoAd) {
            extra = ((TTRewardVideoAd) ad).getMediaExtraInfo();
        } else if (ad instanceof RewardVideoAD) {
            extra = ((RewardVideoAD) ad).getExtraInfo();
        } else if (ad instanceof UnifiedInterstitialAD) {
            extra = ((UnifiedInterstitialAD) ad).getExtraInfo();
        }
        return extra;
    }

    private static String textOf(Map<String, Object> extra, String key) {
        Object value = extra == null ? null : extra.get(key);
        return value == null ? null : String.valueOf(value);
    }

    // The slot the ad was loaded for.

    public long getSlotId() {
        return slotId;
    }

    public long getBidSlotId() {
        return slotId;
    }

    public long getPosId() {
        return slotId;
    }

    public long getAdxSlotId() {
        return slotId;
    }

    public long getAdSlotId() {
        return slotId;
    }

    // The unit id at the network.

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setCodeId(String unitId) {
        this.unitId = unitId;
    }

    public void setSlotType(String unitId) {
        this.unitId = unitId;
    }

    public String getPlacementId() {
        return unitId;
    }

    // The network that loaded the ad (gdt, tt, ks, ssp, vv, op, smb, pdd, adx).

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getChannel() {
        return source;
    }

    public void setChannel(String source) {
        this.source = source;
    }

    public String getPlatform() {
        return source;
    }

    public void setPlatform(String source) {
        this.source = source;
    }

    public String getAdSource() {
        return source;
    }

    public String getAdn() {
        return source;
    }

    // The network's request id; also the ad's event id.

    public String getRequestId() {
        return requestId;
    }

    public String getEventId() {
        return requestId;
    }

    /** 3: a video ad. */
    public int getType() {
        return type;
    }

    // The caller's tag (the platform that failed before, or the loader's extra).

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setSourceTag(String tag) {
        this.tag = tag;
    }

    public void setSceneName(String tag) {
        this.tag = tag;
    }

    public void setRequestSource(String tag) {
        this.tag = tag;
    }

    // The source a bidding notice named.

    public void setBiddingSource(String biddingSource) {
        this.biddingSource = biddingSource;
    }

    public void setReportSource(String biddingSource) {
        this.biddingSource = biddingSource;
    }

    // The price a bidding notice reported (cpm, text).

    public String getBidPrice() {
        return reportPrice;
    }

    public void setBidPrice(String reportPrice) {
        this.reportPrice = reportPrice;
    }

    public void setReportPrice(String reportPrice) {
        this.reportPrice = reportPrice;
    }

    public void setBiddingPrice(String reportPrice) {
        this.reportPrice = reportPrice;
    }

    public void setReportCpm(String reportPrice) {
        this.reportPrice = reportPrice;
    }

    // The network's price for the ad (ecpm, cents).

    public int getEcpm() {
        return ecpm;
    }

    public void setEcpm(int ecpm) {
        this.ecpm = ecpm;
    }

    public int getBidEcpm() {
        return ecpm;
    }

    public void setBidEcpm(int ecpm) {
        this.ecpm = ecpm;
    }

    public void setPrice(int ecpm) {
        this.ecpm = ecpm;
    }

    public void setErrorCode(int ecpm) {
        this.ecpm = ecpm;
    }

    public String getPrice() {
        return String.valueOf(ecpm);
    }

    public void setEcpmLevel(String ecpmLevel) {
        this.ecpmLevel = ecpmLevel;
    }

    public void setPriceLevel(String ecpmLevel) {
        this.ecpmLevel = ecpmLevel;
    }

    // "1" when the ad took part in bidding.

    public void setBidding(String biddingFlag) {
        this.biddingFlag = biddingFlag;
    }

    public void setBidding(boolean bidding) {
        this.biddingFlag = bidding ? "1" : "0";
    }

    public void setBidFlag(String biddingFlag) {
        this.biddingFlag = biddingFlag;
    }

    public void setLoadFlag(String biddingFlag) {
        this.biddingFlag = biddingFlag;
    }

    public void setAdType(String biddingFlag) {
        this.biddingFlag = biddingFlag;
    }

    // How long the load took (ms).

    public void setFetchDuration(long fetchDuration) {
        this.fetchDuration = fetchDuration;
    }

    public void setLoadTime(long fetchDuration) {
        this.fetchDuration = fetchDuration;
    }

    public void setLoadDuration(long fetchDuration) {
        this.fetchDuration = fetchDuration;
    }

    public void setCostTime(long fetchDuration) {
        this.fetchDuration = fetchDuration;
    }

    // Retries and requests of the slot.

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setRtyCn(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setReqCount(int reqCount) {
        this.reqCount = reqCount;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public void setIsForce(boolean force) {
        this.force = force;
    }

    // An app (download) ad.

    public void setApp(boolean app) {
        this.app = app;
    }

    public boolean isAppAd() {
        return app;
    }

    public boolean isAppDownload() {
        return app;
    }

    public boolean isBidding() {
        return app;
    }

    public boolean isDeepLink() {
        return app;
    }

    public boolean needsSspListener() {
        return app;
    }

    // The package an app ad installs: the key of the install report.

    public String getPackageName() {
        return packageName;
    }

    public String getAdspotId() {
        return packageName;
    }

    public String getWinnerId() {
        return packageName;
    }

    public String getSspName() {
        return packageName;
    }

    // The express view's size (dp).

    public void setExpressWidth(float expressWidth) {
        this.expressWidth = expressWidth;
    }

    public void setExpressViewWidth(float expressWidth) {
        this.expressWidth = expressWidth;
    }

    public void setExpressHeight(float expressHeight) {
        this.expressHeight = expressHeight;
    }

    public void setExpressViewHeight(float expressHeight) {
        this.expressHeight = expressHeight;
    }

    // The waterfall entry.

    public String getCpm() {
        return cpm;
    }

    public void setCpm(String cpm) {
        this.cpm = cpm;
    }

    public void setRpm(String rpm) {
        this.rpm = rpm;
    }

    /** "1": waterfall, "2": bidding (the network's price); also the bidding type. */
    public String getWfSwitch() {
        return wfSwitch;
    }

    public void setWfSwitch(String wfSwitch) {
        this.wfSwitch = wfSwitch;
    }

    public String getBiddingType() {
        return wfSwitch;
    }

    public String getBiddingMode() {
        return wfSwitch;
    }

    public String getWfSort() {
        return wfSort;
    }

    public void setWfSort(int wfSort) {
        this.wfSort = String.valueOf(wfSort);
    }

    /** How long the ad stays valid in the cache (ms); 0: the default. */
    public void setValidTime(long validTime) {
        this.validTime = validTime;
    }

    public long getCacheDuration() {
        return validTime;
    }

    /** Seconds the ad had been cached when shown. */
    public void setCacheTime(String cacheTime) {
        this.cacheTime = cacheTime;
    }

    public void setAppInfo(String appInfo) {
        this.appInfo = appInfo;
    }

    public String getWebInfo() {
        return webInfo;
    }

    public void setWebInfo(String webInfo) {
        this.webInfo = webInfo;
    }

    public void setTemplate(int template) {
        this.template = template;
    }

    public void setScreenType(int screenType) {
        this.screenType = screenType;
    }

    // The slot that chose the ad at show time: the one to preload after it closes.

    public void setCodeId(long fallbackSlotId) {
        this.fallbackSlotId = fallbackSlotId;
    }

    public long getFallbackSlotId() {
        return fallbackSlotId;
    }

    public long getParentSlotId() {
        return fallbackSlotId;
    }

    public long getReplaceSlotId() {
        return fallbackSlotId;
    }

    public long getRealSlotId() {
        return fallbackSlotId;
    }

    public long getBackupSlotId() {
        return fallbackSlotId;
    }

    /** The network that displayed the ad. */
    public void setShowSource(String showSource) {
        this.showSource = showSource;
    }

    public String getTitle() {
        return title;
    }

    /** The time the reward needs to be watched (ms); 0: the network's default. */
    public long getRewardTimeout() {
        return rewardTimeout;
    }

    public long getVerifyDelayMs() {
        return rewardTimeout;
    }

    /** 1: show full-screen, otherwise as a popup. */
    public int getShowType() {
        return showType;
    }

    /** The ad sits in one of the new bidding queues. */
    public boolean isNewQueueBidding() {
        return newQueueBidding;
    }

    /** The fields a report carries, by their report names; unset fields are left out. */
    public Map<String, String> fields() {
        Map<String, String> fields = new LinkedHashMap<>();
        Object[] pairs = {"slot_id", slotId, "unit_id", unitId, "source", source, "request_id", requestId,
                "type", type, "tag", tag, "bidding_source", biddingSource, "report_price", reportPrice,
                "ecpm", ecpm, "ecpm_level", ecpmLevel, "bidding", biddingFlag, "fetch_duration", fetchDuration,
                "rty_cn", retryCount, "req_count", reqCount, "is_force", force, "app", app, "cpm", cpm,
                "rpm", rpm, "wf_switch", wfSwitch, "wf_sort", wfSort, "valid_time", validTime,
                "cache_time", cacheTime, "app_info", appInfo, "web_info", webInfo, "template", template,
                "screen_type", screenType, "express_width", expressWidth, "express_height", expressHeight,
                "code_id", fallbackSlotId, "show_source", showSource, "package", packageName};
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] != null) {
                fields.put((String) pairs[i], String.valueOf(pairs[i + 1]));
            }
        }
        return fields;
    }
}
