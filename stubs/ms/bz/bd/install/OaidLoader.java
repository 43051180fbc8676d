// Stand-in for the device-registration SDK's OAID header loader (not available here): fills nothing.
package ms.bz.bd.install;

import android.content.Context;

import com.bytedance.bdinstall.InstallConfig;

class OaidLoader extends Service {

    OaidLoader(Context context, InstallConfig config) {
    }
}
