// Stand-in for the device-registration SDK's id report (not available here): an id change is
// logged.
package ms.bz.bd.install;

import com.bytedance.bdinstall.Logger;

class ReportSender {
    private static final ReportSender instance = new ReportSender();

    static ReportSender getInstance() {
        return instance;
    }

    void report(boolean changed, String prevDeviceId, String deviceId, String prevInstallId, String installId,
                String prevSsid, String ssid) {
        if (changed) {
            Logger.info("ids " + prevDeviceId + " -> " + deviceId + ", " + prevInstallId + " -> " + installId
                    + ", " + prevSsid + " -> " + ssid, null);
        }
    }
}
