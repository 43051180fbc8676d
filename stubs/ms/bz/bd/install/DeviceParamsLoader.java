// Stand-in for the device-registration SDK's device-params header loader (not available here): fills nothing.
package ms.bz.bd.install;

import android.content.Context;

import com.bytedance.bdinstall.DeviceParams;
import com.bytedance.bdinstall.InstallConfig;

class DeviceParamsLoader extends Service {

    DeviceParamsLoader(Context context, InstallConfig config, DeviceParams params) {
    }
}
