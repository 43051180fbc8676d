// Stand-in for the device-registration SDK's device-id helper (not available here): the stand-in
// keeps the ids only in the preferences that the caller clears, so there is nothing else to clear.
package ms.bz.bd.install;

import android.content.Context;

class DeviceIdUtil {

    static void clear(Context context) {
    }
}
