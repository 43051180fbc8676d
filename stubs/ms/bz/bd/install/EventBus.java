// Stand-in for the device-registration SDK's event bus (not available here): nothing subscribes
// here, so a posted event is only logged.
package ms.bz.bd.install;

import com.bytedance.bdinstall.Logger;

class EventBus {

    static void post(Object event) {
        Logger.debug("event " + event.getClass().getSimpleName());
    }
}
