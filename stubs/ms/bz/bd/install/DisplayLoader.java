// Stand-in for the device-registration SDK's display header loader (not available here): fills nothing.
package ms.bz.bd.install;

import android.content.Context;

class DisplayLoader extends Service {

    DisplayLoader(Context context) {
    }
}
