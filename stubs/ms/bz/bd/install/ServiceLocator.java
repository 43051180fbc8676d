// Stand-in for the device-registration SDK's service locator (not available here): one object
// per type, as registered.
package ms.bz.bd.install;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceLocator {
    private static final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

    public static <T> T get(Class<T> type) {
        return type.cast(services.get(type));
    }

    public static <T> void register(Class<T> type, T service) {
        services.put(type, service);
    }
}
