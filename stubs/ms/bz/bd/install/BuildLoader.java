// Stand-in for the device-registration SDK's build header loader (not available here): fills nothing.
package ms.bz.bd.install;

import android.content.Context;

class BuildLoader extends Service {

    BuildLoader(Context context) {
    }
}
