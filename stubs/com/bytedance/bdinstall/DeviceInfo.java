// Stand-in for the device-registration SDK's device info (not available here): the ids that
// InstallManager hands out.
package com.bytedance.bdinstall;

/**
 * Keeps the ids in plain fields with no checks; only the device and install ids have getters, so
 * the other three can be set but not read back.
 */
public class DeviceInfo {
    private String deviceId;
    private String installId;
    private String clientUdid;
    private String openUdid;
    private String ssid;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getInstallId() {
        return installId;
    }

    public void setInstallId(String installId) {
        this.installId = installId;
    }

    public void setClientUdid(String clientUdid) {
        this.clientUdid = clientUdid;
    }

    public void setOpenUdid(String openUdid) {
        this.openUdid = openUdid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }
}
