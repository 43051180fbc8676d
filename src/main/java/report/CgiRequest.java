package report;

import android.os.Bundle;

import java.io.Serializable;
import java.util.HashMap;

/**
 * One queued speed report: the bundle's values as text, kept so that CgiStore can save it.
 */
public class CgiRequest implements Serializable {
    public final HashMap<String, String> params = new HashMap<>();

    public CgiRequest(Bundle bundle) {
        for (String key : bundle.keySet()) {
            params.put(key, bundle.getString(key));
        }
    }
}
