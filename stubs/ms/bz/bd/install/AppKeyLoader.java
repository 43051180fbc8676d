// Stand-in for the device-registration SDK's app-key header loader (not available here): fills nothing.
package ms.bz.bd.install;

import com.bytedance.bdinstall.InstallConfig;

class AppKeyLoader extends Service {

    AppKeyLoader(InstallConfig config) {
    }
}
