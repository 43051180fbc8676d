/*
 * Exposes the cloud-setting API as a lazily created singleton that forwards each call. The library
 * hash comes from CloudSettingsManager.computeSoMd5, config printing goes to a_2.b, and pulls go
 * through CloudSettingsController.
 */
package app.cloud;

import sdk.module.bugly.BuglyApi;
import app.cloud.settings.CloudSettingsManager;

import com.tencent.ysdk.libware.file.Logger;
import com.tencent.ysdk.module.cloud.ICloudSettingApi;
import com.tencent.ysdk.shell.framework.g.a_2;

public class CloudSettingsApiImpl implements ICloudSettingApi {
    private static volatile CloudSettingsApiImpl instance;

    /**
     * Double-checked locking; the volatile field keeps other threads from seeing a half-built
     * instance.
     */
    public static CloudSettingsApiImpl getInstance() {
        if (instance == null) {
            synchronized (BuglyApi.class) {
                if (instance == null) {
                    instance = new CloudSettingsApiImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public String getSoMd5() {
        Logger.d("getSoMd5");
        return CloudSettingsManager.getInstance().computeSoMd5();
    }

    @Override
    public void printAllConfig() {
        a_2.b();
    }

    @Override
    public void pullCloudSettings(int scene) {
        Logger.d("pullCloudSettings");
        // Pulls both the cloud settings and the switch settings for the scene.
        CloudSettingsController.getInstance().pullSettings(scene);
    }
}
