/*
 * Holds optional render and landing-page metrics for one render report. Every field starts at -1,
 * which reportRenderInfo treats as unset and leaves out of the POST body. Setters return the same
 * object, so calls can be chained.
 */
package com.valdanor.report2;

public class ReportExtras {

    /**
     * -1 is the unset marker, so a real value of -1 can never be reported for any field here.
     */
    private int renderTime = -1;
    private int isRender = -1;
    private int isLandingPageLoad = -1;
    private int landingPageLoadTime = -1;
    private int isDeeplinkLoad = -1;

    public int getLandingPageLoadTime() {
        return landingPageLoadTime;
    }

    public int getIsRender() {
        return isRender;
    }

    public int getRenderTime() {
        return renderTime;
    }

    // region 打点定义

    public ReportExtras setIsDeeplinkLoad(int isDeeplinkLoad) {
        this.isDeeplinkLoad = isDeeplinkLoad;
        return this;
    }

    public int getIsDeeplinkLoad() {
        return isDeeplinkLoad;
    }

    public ReportExtras setIsLandingPageLoad(int isLandingPageLoad) {
        this.isLandingPageLoad = isLandingPageLoad;
        return this;
    }

    public int getIsLandingPageLoad() {
        return isLandingPageLoad;
    }

    public ReportExtras setLandingPageLoadTime(int landingPageLoadTime) {
        this.landingPageLoadTime = landingPageLoadTime;
        return this;
    }
}
