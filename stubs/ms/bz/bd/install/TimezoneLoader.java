// Stand-in for the device-registration SDK's time-zone header loader (not available here): fills nothing.
package ms.bz.bd.install;

class TimezoneLoader extends Service {

    TimezoneLoader() {
    }
}
