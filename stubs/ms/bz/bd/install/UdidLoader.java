// Stand-in for the device-registration SDK's UDID loader (not available here): the device's open
// UDID (its android id) and this install's client UDID (made once, then kept), in the SDK's
// preferences and in the registration header.
package ms.bz.bd.install;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

class UdidLoader extends Service implements UdidProvider {
    private final Context context;

    UdidLoader(Context context) {
        this.context = context;
    }

    @Override
    void fill(JSONObject header) throws JSONException {
        SharedPreferences prefs = Prefs.get(context);
        String openUdid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String clientUdid = prefs.getString("clientudid", UUID.randomUUID().toString());
        prefs.edit().putString("openudid", openUdid).putString("clientudid", clientUdid).apply();
        header.put("openudid", openUdid);
        header.put("clientudid", clientUdid);
    }

    @Override
    public String getClientUdid() {
        return Prefs.get(context).getString("clientudid", null);
    }

    @Override
    public String getOpenUdid(boolean allowed) {
        return allowed ? Prefs.get(context).getString("openudid", null) : null;
    }
}
