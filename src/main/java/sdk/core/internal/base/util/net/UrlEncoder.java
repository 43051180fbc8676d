package sdk.core.internal.base.util.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlEncoder {
    /** UTF-8 URL encoding; null gives "". */
    public static String encode(String s) {
        if (s == null) {
            return "";
        }
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    /** Adds the query to the URL with '?' or, when it has one, '&'. */
    public static String appendParams(String url, String query) {
        return url + (url.contains("?") ? "&" : "?") + query;
    }
}
