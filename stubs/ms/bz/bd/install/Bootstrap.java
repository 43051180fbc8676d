// Stand-in for the device-registration SDK's start (not available here): keeps the context for the
// SDK's handlers and starts the register step.
package ms.bz.bd.install;

import android.content.Context;

import com.bytedance.bdinstall.DeviceParams;
import com.bytedance.bdinstall.InstallConfig;

class Bootstrap {

    static void run(Context context, DeviceParams params, InstallConfig config) {
        ContextHolder.getInstance().setContext(context);
        InstallTask.start(context, params, config);
    }
}
