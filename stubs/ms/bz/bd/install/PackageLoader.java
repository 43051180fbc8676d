// Stand-in for the device-registration SDK's package header loader (not available here): fills nothing.
package ms.bz.bd.install;

import android.content.Context;

class PackageLoader extends Service {

    PackageLoader(Context context) {
    }
}
