// Stand-in for the device-registration SDK's header sender (not available here): nothing sends
// extra header fields here (sendHeader has no caller), so it sends nothing.
package ms.bz.bd.install;

import com.bytedance.bdinstall.DeviceParams;
import com.bytedance.bdinstall.InstallConfig;

import org.json.JSONException;
import org.json.JSONObject;

class HeaderSender {

    HeaderSender(InstallConfig config) {
    }

    void send(JSONObject additions, DeviceParams params) throws JSONException {
    }
}
