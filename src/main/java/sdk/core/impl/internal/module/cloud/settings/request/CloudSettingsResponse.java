/*
 * Parses the settings answer. b passes the JSON to a, then copies configInfo out as a raw string
 * for the caller to parse. toString shows errorCode, message and configInfo for logging.
 */
package sdk.core.impl.internal.module.cloud.settings.request;

import app.model.sdk.core.common.util.JsonResponse;

import com.tencent.ysdk.shell.framework.k.g;

/**
 * The server's settings: configInfo, a JSON object of keys and values.
 */
public class CloudSettingsResponse extends g {
    /**
     * Starts as "" so that an answer that was never parsed reads as empty rather than null.
     */
    public String configInfo = "";

    @Override
    public void b(JsonResponse json) {
        a(json);
        configInfo = json.optString("configInfo");
    }

    @Override
    public String toString() {
        return "CloudSettingsResponse{ret=" + errorCode + ", msg=" + message + ", configInfo=" + configInfo + "}";
    }
}
