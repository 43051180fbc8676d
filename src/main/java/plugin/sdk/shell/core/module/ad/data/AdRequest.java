/*
 * Requests the login-time ad at "/ad/login_ad" and wraps both outcomes in an AdResponse: a JSON
 * body through one a override, an error code and text through the other. Both paths pass the
 * response to the listener given at construction, so callers wait for the listener on success and
 * on failure alike.
 */
package plugin.sdk.shell.core.module.ad.data;

import app.model.sdk.core.common.util.JsonResponse;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.k.f;
import com.tencent.ysdk.shell.framework.k.h;

/**
 * Asks the server for the login-time ad.
 */
public class AdRequest extends f {
    private final h listener;

    public AdRequest(h listener) {
        super("/ad/login_ad");
        this.listener = listener;
    }

    @Override
    protected String d() {
        try {
            // The first character of b's result is dropped before it is joined after "?". If any
            // part of this throws, a() is returned alone, with no query.
            return a() + "?" + b(ePlatform.None, "").substring(1);
        } catch (Exception e) {
            return a();
        }
    }

    @Override
    protected void a(int code, JsonResponse json) {
        AdResponse response = new AdResponse();
        response.a(code, json);
        listener.a(response);
    }

    @Override
    protected void a(int code, String error) {
        AdResponse response = new AdResponse();
        response.a(code, error);
        listener.a(response);
    }
}
