package com.valdanor.ssp;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.valdanor.ad.reward.RewardAdManager;
import com.valdanor.amiibo.ShakeConfig;
import com.valdanor.config.ConfigItem;
import com.valdanor.http.HttpClient;
import com.valdanor.http.HttpResponse;
import com.valdanor.http.RequestConfig;
import com.valdanor.oaid.OaidProvider;
import com.valdanor.util.AppUtils;
import com.valdanor.util.EncryptManager;
import com.valdanor.util.Md5Utils;

import org.json.JSONObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * The ad server (SSP) client of one app id. Config and ad requests carry the app id, the payload
 * key's timestamp and a signature made with the app's secret key; the ad request's payload is
 * encrypted with the payload key (EncryptManager).
 */
public class SspClient {

    /**
     * Preference (file "pap_trans_sdk") that points the SDK's own hosts elsewhere: a scheme, host
     * and optional path, e.g. "http://127.0.0.1:8080/valdanor". Empty or unset: the real hosts.
     */
    public static final String DEBUG_HOST_KEY = "debug_http_domain";
    private static final String[] OWN_HOSTS = {"https://ssp.example", "https://report.example", "https://report-internal.example"};
    private static final Map<String, SspClient> instances = new HashMap<>();

    private final String appId;
    private volatile String secretKey = "";
    private final HttpClient httpClient = new HttpClient();

    private SspClient(String appId) {
        this.appId = appId;
    }

    public static synchronized SspClient getInstance(String appId) {
        SspClient client = instances.get(appId);
        if (client == null) {
            client = new SspClient(appId);
            instances.put(appId, client);
        }
        return client;
    }

    public static SspClient getInstance(String appId, String secretKey) {
        SspClient client = getInstance(appId);
        client.secretKey = secretKey;
        return client;
    }

    /**
     * The url with one of the SDK's own hosts replaced by the debug host setting, if it is set.
     */
    public static String withDebugHost(Context context, String url) {
        String host = context == null ? "" : context.getSharedPreferences("pap_trans_sdk", Context.MODE_PRIVATE).getString(DEBUG_HOST_KEY, "");
        if (!TextUtils.isEmpty(host)) {
            for (String own : OWN_HOSTS) {
                if (url.startsWith(own + "/")) {
                    return host + url.substring(own.length());
                }
            }
        }
        return url;
    }

    public HttpResponse get(String url, int timeoutMs) throws IOException {
        return fetch(RequestConfig.builder().method("GET").url(url).build(), timeoutMs);
    }

    public HttpResponse post(String url, byte[] body, int timeoutMs) throws IOException {
        RequestConfig config = RequestConfig.builder().method("POST").url(url).body(body).build();
        config.setContentType("application/x-www-form-urlencoded");
        return fetch(config, timeoutMs);
    }

    /**
     * The slot configs: {ret, data: encrypted {"pos": [...]}}.
     */
    public HttpResponse fetchConfig(Context context) throws IOException {
        return get("https://ssp.example/api/config?" + signedQuery(), ConfigItem.defaultRequestTimeout);
    }

    /**
     * Adverts for the request's slot: {ret, request_id, data: {slot id: {list: [...]}}}.
     */
    public HttpResponse requestAd(Context context, ShakeConfig request, int timeoutMs, int adType) throws Exception {
        JSONObject payload = new JSONObject();
        payload.put("pos_id", request.getName());
        payload.put("width", request.getCount());
        payload.put("height", request.getInterval());
        payload.put("count", request.getDuration());
        payload.put("ad_type", adType);
        payload.put("app_bundle_id", context.getPackageName());
        payload.put("app_version", AppUtils.getAppVersion(context));
        payload.put("os", "android");
        payload.put("os_version", Build.VERSION.RELEASE);
        payload.put("model", Build.MODEL);
        payload.put("oaid", OaidProvider.getInstance().getOaid());
        String data = EncryptManager.getInstance().encrypt(payload.toString());
        String form = signedQuery() + "&data=" + URLEncoder.encode(data == null ? "" : data, "UTF-8");
        return post("https://ssp.example/api/ad", form.getBytes("UTF-8"), timeoutMs);
    }

    private String signedQuery() throws IOException {
        long ts = EncryptManager.getInstance().getKeyTimestamp();
        return "app_id=" + URLEncoder.encode(appId, "UTF-8") + "&ts=" + ts + "&sign=" + Md5Utils.md5(appId + ts + secretKey);
    }

    private HttpResponse fetch(RequestConfig config, int timeoutMs) throws IOException {
        config.setUrl(withDebugHost(RewardAdManager.getInstance().getApplication(), config.getUrl()));
        return httpClient.create(config).fetch(timeoutMs);
    }
}
