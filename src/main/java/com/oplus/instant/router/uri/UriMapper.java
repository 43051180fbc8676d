/*
 * Converts between a URI string and a flat map keyed by "scheme", "host", "path" and query
 * parameter names. buildUri writes the three parts and adds each remaining entry as a URL-encoded
 * query parameter. parseUri reads them back, with each query value as a decoded String. Both act
 * only when scheme, host and path are all present, and otherwise give an empty string or an empty
 * map.
 */
package com.oplus.instant.router.uri;

import android.net.Uri;
import android.text.TextUtils;

import com.oplus.instant.router.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class UriMapper {


    /**
     * Null becomes an empty value and other objects are encoded as UTF-8 form data, so a space
     * becomes '+'. The fallback only runs for a non-null object, since the null branch cannot
     * throw.
     */
    private static String encodeValue(Object obj) {
        String value;
        try {
            if (obj != null) {
                value = URLEncoder.encode(obj.toString(), "utf-8");
            } else {
                value = "";
            }
        } catch (UnsupportedEncodingException e) {
            LogUtil.logException("OapsParser", e);
            value = obj.toString();
        }
        return value;
    }

    public static String buildUri(Map<String, Object> map) {
        StringBuilder sb = new StringBuilder();
        // Removing the three parts from a copy leaves the caller's map untouched and leaves only
        // the query entries.
        Map<String, Object> mapClone = new HashMap<>();
        mapClone.putAll(map);
        if (mapClone.containsKey("scheme") && mapClone.containsKey("host") && mapClone.containsKey("path")) {
            sb.append(mapClone.remove("scheme"));
            sb.append("://");
            sb.append(mapClone.remove("host"));
            sb.append(mapClone.remove("path"));
            if (mapClone.size() > 0) {
                sb.append("?");
                // HashMap iteration order, so the order of parameters is not fixed; keys are
                // written unencoded.
                for (String key : mapClone.keySet()) {
                    if (sb.charAt(sb.length() - 1) != '?') {
                        sb.append("&");
                    }
                    sb.append(key);
                    sb.append("=");
                    sb.append(encodeValue(mapClone.get(key)));
                }
            }
            return sb.toString();
        }
        return "";
    }

    public static Map<String, Object> parseUri(String str) {
        Map<String, Object> multimap = new HashMap<>();
        if (!TextUtils.isEmpty(str)) {
            Uri uri = Uri.parse(str);
            if (uri != null && !TextUtils.isEmpty(uri.getScheme()) && !TextUtils.isEmpty(uri.getHost()) && !TextUtils.isEmpty(uri.getPath())) {
                multimap.put("scheme", uri.getScheme());
                multimap.put("host", uri.getHost());
                multimap.put("path", uri.getPath());
                Set<String> params = uri.getQueryParameterNames();
                if (params != null && !params.isEmpty()) {
                    for (String key : params) {
                        if (!TextUtils.isEmpty(key)) {
                            multimap.put(key, uri.getQueryParameter(key));
                        }
                    }
                }
            }
        }
        return multimap;
    }
}
