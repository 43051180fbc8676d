// Stand-in for the device-registration SDK's IdReadyEvent (not available here): posted to the event bus.
package ms.bz.bd.install;

import com.bytedance.bdinstall.DeviceInfo;

class IdReadyEvent {

    IdReadyEvent(DeviceInfo deviceInfo) {
    }
}
