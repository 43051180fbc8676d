// Stand-in for the device-registration SDK's custom-header loader (not available here): fills nothing.
package ms.bz.bd.install;

import com.bytedance.bdinstall.DeviceParams;
import com.bytedance.bdinstall.InstallConfig;

class CustomHeaderLoader extends Service {

    CustomHeaderLoader(InstallConfig config, DeviceParams params) {
    }
}
