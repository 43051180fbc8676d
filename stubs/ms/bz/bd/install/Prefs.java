// Stand-in for the device-registration SDK's own preferences (not available here).
package ms.bz.bd.install;

import android.content.Context;
import android.content.SharedPreferences;

class Prefs {

    static SharedPreferences get(Context context) {
        return context.getSharedPreferences("bdinstall_prefs", Context.MODE_PRIVATE);
    }
}
