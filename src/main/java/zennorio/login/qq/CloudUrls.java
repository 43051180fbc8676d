package zennorio.login.qq;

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
        return String.format(baseUrl, urlCmd);
    }
}
