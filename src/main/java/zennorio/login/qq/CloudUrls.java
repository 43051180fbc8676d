package zennorio.login.qq;

import android.text.TextUtils;

import com.tencent.ysdk.shell.framework.d;

/**
 * 工具类
 */
public class CloudUrls {

    /**
     * 生成cmd接口url
     *
     * @param urlCmd cmd名
     * @return url
     */
    public static String buildUrl(String urlCmd) {
        String baseUrl = "http://test-server.example/cmd/%s?";
        // The test host is used only while d.k().v() is true. For example, "QQCodeLogin" gives
        // ".../cmd/QQCodeLogin?", and callers append their query suffix after the "?".
        if (!d.k().v()) {
            baseUrl = "https://api-server.example/cmd/%s?";
        }
        // The SDK's server (the test-domain preference, else sdk_domain), when set, serves them too.
        String server = d.k().g();
        if (!TextUtils.isEmpty(server)) {
            baseUrl = server + "/cmd/%s?";
        }
        return String.format(baseUrl, urlCmd);
    }
}
