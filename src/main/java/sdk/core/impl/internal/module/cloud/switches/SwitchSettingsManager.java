package sdk.core.impl.internal.module.cloud.switches;

import app.log.Logger2;
import app.model.sdk.core.common.util.JsonResponse;
import app.model.sdk.core.common.util.StringUtils;
import app.user.UserManager;
import sdk.core.impl.internal.module.cloud.settings.request.CloudSettingsResponse;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.g.b;
import com.tencent.ysdk.shell.framework.k.f;
import com.tencent.ysdk.shell.framework.k.k;

/**
 * The switch settings pulled beside the cloud settings: the server's switches (a JSON object of
 * keys and values in configInfo) for the scene and the current user, laid over the configuration.
 */
public class SwitchSettingsManager {
    private static final SwitchSettingsManager instance = new SwitchSettingsManager();

    public static SwitchSettingsManager getInstance() {
        return instance;
    }

    /** Pulls the switches of the scene (0 start, 1 after login). */
    public void pullSettings(final int scene) {
        final UserLoginRet user = UserManager.getInstance().getLoginRecord();
        k.a().a(new f("/cloud/switch") {
            @Override
            protected String d() {
                try {
                    return a() + "?scene=" + scene + b(ePlatform.getEnum(user.platform), user.open_id);
                } catch (Exception e) {
                    return a() + "?scene=" + scene;
                }
            }

            @Override
            protected void a(int code, JsonResponse json) {
                CloudSettingsResponse response = new CloudSettingsResponse();
                response.a(code, json);
                Logger2.d("YSDK Settings", "switches: " + response);
                if (response.errorCode == 0 && !StringUtils.isEmpty(response.configInfo)) {
                    b.a().a(user.platform, user.open_id);
                    b.a().a(response.configInfo);
                }
            }

            @Override
            protected void a(int code, String error) {
                Logger2.w("YSDK Settings", "switches not pulled: " + code + " " + error);
            }
        });
    }
}
