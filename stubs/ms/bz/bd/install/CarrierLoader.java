// Stand-in for the device-registration SDK's carrier header loader (not available here): fills nothing.
package ms.bz.bd.install;

import android.content.Context;

class CarrierLoader extends Service {

    CarrierLoader(Context context) {
    }
}
