// Stand-in for the device-registration SDK's UDID provider type (not available here).
package ms.bz.bd.install;

public interface UdidProvider {
    String getClientUdid();

    String getOpenUdid(boolean allowed);
}
