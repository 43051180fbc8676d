package com.tencent.ysdk.shell.framework.k;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.d;

import android.net.Uri;

import app.model.sdk.core.common.util.JsonResponse;
import sdk.core.internal.base.util.net.UrlEncoder;

import java.net.HttpURLConnection;

/**
 * A request to the SDK's server, sent by k.k: GET of d(), or POST of postBody when it is set. The answer
 * comes back through a(int, JsonResponse) when the server answers 200 with a JSON object, else
 * through a(int, String); or raw to rawCallback when it is set.
 */
public abstract class f {
    private final String path;
    /** The POST body; null sends a GET. */
    public byte[] postBody;
    /** Marks a login request. */
    public boolean isLoginRequest;
    /** Takes the raw answer instead of a(int, ...). */
    public c rawCallback;

    public f(String path) {
        this.path = path;
    }

    /** The configured server plus this request's path. */
    protected String a() {
        return d.k().g() + (path == null ? "" : path);
    }

    /** The parameters every request carries, each starting with '&'. */
    protected String b(ePlatform platform, String openId) throws Exception {
        d framework = d.k();
        return "&appid=" + UrlEncoder.encode(framework.n())
                + "&pt=" + platform.val()
                + "&openid=" + UrlEncoder.encode(openId)
                + "&version=" + UrlEncoder.encode(framework.p())
                + "&timestamp=" + System.currentTimeMillis() / 1000;
    }

    /** The host the request goes to. */
    public String c() {
        return Uri.parse(d()).getHost();
    }

    /** The full URL. */
    protected abstract String d();

    /** Sets up the connection before it is sent; subclasses add their headers. */
    public void a(HttpURLConnection connection) {
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
    }

    protected abstract void a(int code, JsonResponse json);

    protected abstract void a(int code, String error);

    /** Hands an answer to the request (k.k calls it on the requester's looper). */
    void deliver(int code, String body) {
        if (rawCallback != null) {
            if (code < 0) {
                rawCallback.a(code, body);
            } else {
                rawCallback.b(code, body);
            }
            return;
        }
        if (code != HttpURLConnection.HTTP_OK) {
            a(code, body);
            return;
        }
        JsonResponse json;
        try {
            json = new JsonResponse(body);
        } catch (Exception e) {
            a(-1, "bad answer: " + e.getMessage());
            return;
        }
        a(code, json);
    }
}
