/*
 * Pulls cloud settings from "/cloud/settings". d writes the CloudRequest's scene, device, app and
 * network fields into a query string. Both callbacks wrap the outcome in a CloudSettingsResponse
 * for the listener. Only a reference to the CloudRequest is kept and its fields are read when d
 * runs, so they must be filled in before then.
 */
package sdk.core.impl.internal.module.cloud.settings.request;

import app.model.sdk.core.common.util.JsonResponse;
import sdk.core.internal.base.util.net.UrlEncoder;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.k.f;
import com.tencent.ysdk.shell.framework.k.h;

/**
 * Asks the server for the cloud settings of the request's scene.
 */
public class CloudSettingsRequest extends f {
    private final CloudRequest request;
    private final h listener;

    public CloudSettingsRequest(CloudRequest request, h listener) {
        super("/cloud/settings");
        this.request = request;
        this.listener = listener;
    }

    @Override
    protected String d() {
        // Each text field goes through UrlEncoder, so a null field becomes an empty value: a
        // missing regChannel gives "&regChannel=" rather than "null". scene is an int and is
        // appended raw. appId, versionCode and sdkVersion are not written by this method.
        StringBuilder url = new StringBuilder(a()).append("?scene=").append(request.scene)
                .append("&channel=").append(UrlEncoder.encode(request.channel))
                .append("&model=").append(UrlEncoder.encode(request.deviceModel))
                .append("&os=").append(UrlEncoder.encode(request.osVersion))
                .append("&appVersion=").append(UrlEncoder.encode(request.appVersion))
                .append("&packageName=").append(UrlEncoder.encode(request.packageName))
                .append("&network=").append(UrlEncoder.encode(request.networkName))
                .append("&soMd5=").append(UrlEncoder.encode(request.soMd5))
                .append("&regChannel=").append(UrlEncoder.encode(request.regChannel));
        try {
            // platform is mapped through ePlatform.getEnum, and openId is passed as it is. If
            // either step throws, the URL built so far is returned without b's part.
            url.append(b(ePlatform.getEnum(request.platform), request.openId));
        } catch (Exception e) {
            return url.toString();
        }
        return url.toString();
    }

    @Override
    protected void a(int code, JsonResponse json) {
        CloudSettingsResponse response = new CloudSettingsResponse();
        response.a(code, json);
        listener.a(response);
    }

    @Override
    protected void a(int code, String error) {
        CloudSettingsResponse response = new CloudSettingsResponse();
        response.a(code, error);
        listener.a(response);
    }
}
