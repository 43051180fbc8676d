// Stand-in for the device-registration SDK's id store (not available here): the ids in the
// preferences it is handed.
package ms.bz.bd.install;

import android.content.Context;
import android.content.SharedPreferences;

class IdStoreImpl implements IdStore {
    private final SharedPreferences preferences;

    IdStoreImpl(Context context, SharedPreferences preferences) {
        this.preferences = preferences;
    }

    @Override
    public String get(String key) {
        return preferences.getString(key, null);
    }

    @Override
    public void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
