// Stand-in for the device-registration SDK's id store type (not available here).
package ms.bz.bd.install;

public interface IdStore {
    String get(String key);

    void put(String key, String value);
}
