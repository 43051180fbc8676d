/*
 * Prints and pulls cloud settings, each pull made for a scene number.
 */
package com.tencent.ysdk.module.cloud;

public interface ICloudSettingApi {
    String getSoMd5();

    void printAllConfig();

    void pullCloudSettings(int scene);
}
