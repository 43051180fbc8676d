// Stand-in for the device-registration SDK's HeaderEvent (not available here): posted to the event bus.
package ms.bz.bd.install;

import org.json.JSONObject;

class HeaderEvent {

    HeaderEvent(JSONObject header) {
    }
}
