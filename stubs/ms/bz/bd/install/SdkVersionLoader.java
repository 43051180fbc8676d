// Stand-in for the device-registration SDK's SDK-version header loader (not available here): fills nothing.
package ms.bz.bd.install;

class SdkVersionLoader extends Service {

    SdkVersionLoader() {
    }
}
