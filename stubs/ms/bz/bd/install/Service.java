// Stand-in for the device-registration SDK's header-loader base (not available here): one part of
// the registration header; a part that fills nothing counts as ready.
package ms.bz.bd.install;

import org.json.JSONException;
import org.json.JSONObject;

abstract class Service {
    boolean ready;
    boolean alwaysLoad;
    boolean optional;
    boolean syncFromSub;

    void fill(JSONObject header) throws JSONException {
    }

    boolean verify(JSONObject header) {
        return true;
    }
}
