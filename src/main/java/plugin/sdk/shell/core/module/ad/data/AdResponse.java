/*
 * Holds the ad server's answer. b hands the JSON to a, copies the inherited errorCode into
 * resultCode, and reads adId and adUrl into a new AdInfo. Until b runs, resultCode is -1 and the
 * ad's id and URL are empty.
 */
package plugin.sdk.shell.core.module.ad.data;

import app.model.sdk.core.common.util.JsonResponse;

import com.tencent.ysdk.shell.framework.k.g;

/**
 * The ad server's answer: resultCode 0 with the ad.
 */
public class AdResponse extends g {
    /**
     * -1 marks an answer that has not been parsed. The empty AdInfo lets toString and the getters
     * run before then without a null check.
     */
    public int resultCode = -1;
    public AdInfo adInfo = new AdInfo("", "");

    @Override
    public void b(JsonResponse json) {
        a(json);
        resultCode = errorCode;
        adInfo = new AdInfo(json.optString("adId"), json.optString("adUrl"));
    }

    @Override
    public String toString() {
        return "AdResponse{resultCode=" + resultCode + ", adId=" + adInfo.getAdId() + ", adUrl=" + adInfo.getAdUrl() + "}";
    }
}
