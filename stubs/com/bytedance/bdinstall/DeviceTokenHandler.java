// Stand-in for the device-registration SDK's device-token handler type (not available here).
package com.bytedance.bdinstall;

public interface DeviceTokenHandler {
    void onDeviceToken(String token, DeviceParams params);
}
