// Stand-in for the device-registration SDK's installer type (not available here): what
// InstallManager implements and the register step (InstallTask) calls.
package ms.bz.bd.install;

import com.bytedance.bdinstall.DeviceInfo;
import com.bytedance.bdinstall.DeviceParams;

import org.json.JSONObject;

public interface Installable {
    void sendHeader(JSONObject additions, DeviceParams params);

    boolean loadHeader();

    DeviceInfo waitForDeviceInfo();

    boolean isAppIdChanged();

    boolean isChannelChanged();

    void triggerSync();

    int getRegisterState();

    boolean saveRegisterInfo(JSONObject response, DeviceParams params, UdidProvider udid);

    void notifyDeviceInfo();

    boolean updateHeader(String key, Object value);

    JSONObject getHeader();
}
