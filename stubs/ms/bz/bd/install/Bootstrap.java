// Stand-in for the device-registration SDK's start (not available here): keeps the context for the
// SDK's handlers, keeps each device token handed over in the device preferences and starts the
// register step.
package ms.bz.bd.install;

import android.content.Context;

import com.bytedance.bdinstall.DeviceParams;
import com.bytedance.bdinstall.DeviceTokenHandler;
import com.bytedance.bdinstall.InstallConfig;

class Bootstrap {

    static void run(Context context, DeviceParams params, InstallConfig config) {
        ContextHolder.getInstance().setContext(context);
        ServiceLocator.register(DeviceTokenHandler.class, (token, p) ->
                p.getPreferences(context).edit().putString("device_token", token).apply());
        InstallTask.start(context, params, config);
    }
}
