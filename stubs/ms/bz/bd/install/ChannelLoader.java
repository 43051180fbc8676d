// Stand-in for the device-registration SDK's channel header loader (not available here): fills nothing.
package ms.bz.bd.install;

import android.content.Context;

import com.bytedance.bdinstall.InstallConfig;

class ChannelLoader extends Service {

    ChannelLoader(Context context, InstallConfig config) {
    }
}
