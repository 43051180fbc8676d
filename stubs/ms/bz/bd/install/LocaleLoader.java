// Stand-in for the device-registration SDK's locale header loader (not available here): fills nothing.
package ms.bz.bd.install;

import android.content.Context;

class LocaleLoader extends Service {

    LocaleLoader(Context context) {
    }
}
