package app.model.sdk.core.common.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A server answer's JSON body, as the HTTP pipeline hands it to requests and responses.
 */
public class JsonResponse extends JSONObject {
    public JsonResponse(String body) throws JSONException {
        super(body);
    }

    public JsonResponse(JSONObject json) throws JSONException {
        super(json.toString());
    }
}
