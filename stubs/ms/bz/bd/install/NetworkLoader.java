// Stand-in for the device-registration SDK's network header loader (not available here): fills nothing.
package ms.bz.bd.install;

import android.content.Context;

class NetworkLoader extends Service {

    NetworkLoader(Context context) {
    }
}
