// Stand-in for the device-registration SDK's id-store wrapper type (not available here).
package ms.bz.bd.install;

public interface IdStoreFactory {
    <T> T wrap(Class<T> type, T store);
}
