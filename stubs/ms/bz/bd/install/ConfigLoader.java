// Stand-in for the device-registration SDK's config header loader (not available here): fills nothing.
package ms.bz.bd.install;

import android.content.Context;

import com.bytedance.bdinstall.InstallConfig;

class ConfigLoader extends Service {

    ConfigLoader(Context context, InstallConfig config) {
    }
}
