/*
 * Package-private singleton that pulls cloud settings and switch settings together for a scene.
 * Its constructor registers a login observer, so from the first getInstance call on, each login
 * with ret 0 and flag 0 triggers a pull with scene 1.
 */
package app.cloud;

import app.cloud.settings.CloudSettingsManager;
import sdk.core.impl.internal.module.cloud.switches.SwitchSettingsManager;
import app.user.LoginListener;
import app.user.UserManager;

import com.tencent.ysdk.module.user.UserLoginRet;

class CloudSettingsController {
    private static volatile CloudSettingsController instance;

    private class LoginStateObserver implements LoginListener {
        LoginStateObserver() {
        }

        @Override
        public void OnLoginNotify(UserLoginRet userLoginRet) {
            if (userLoginRet.ret == 0 && userLoginRet.flag == 0) {
                CloudSettingsController.this.pullSettings(1);
            }
        }
    }

    private CloudSettingsController() {
        UserManager.addInnerListener(new LoginStateObserver());
    }

    static CloudSettingsController getInstance() {
        if (instance == null) {
            synchronized (CloudSettingsController.class) {
                if (instance == null) {
                    instance = new CloudSettingsController();
                }
            }
        }
        return instance;
    }

    /**
     * Cloud settings are requested before switch settings, and both calls receive the same scene
     * value.
     */
    protected void pullSettings(int scene) {
        CloudSettingsManager.getInstance().pullCloudSettings(scene);
        SwitchSettingsManager.getInstance().pullSettings(scene);
    }
}
