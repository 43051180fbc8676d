// Stand-in for the device-registration SDK's app-info header loader (not available here): fills nothing.
package ms.bz.bd.install;

import android.content.Context;

class AppInfoLoader extends Service {

    AppInfoLoader(Context context) {
    }
}
