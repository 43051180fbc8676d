// Stand-in for the device-registration SDK's RegisterEvent (not available here): posted to the event bus.
package ms.bz.bd.install;

import org.json.JSONObject;

class RegisterEvent {

    RegisterEvent(JSONObject response) {
    }
}
