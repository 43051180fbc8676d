/*
 * Reports a connectivity flag as a Boolean through reflection on the system connectivity service,
 * returning FALSE when no context is held, no network info is returned, or any step throws.
 */
package ms.bz.bd.install;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.lang.reflect.Method;

import ms.bz.bd.install.m2;

final class ConnectivityProbe extends Dispatcher.Handler {

    @Override
    protected Object handle(int code, long value, String text, Object arg) throws Throwable {
      Context context = ContextHolder.getInstance().getContext();
        if (context != null) {
            try {
                ConnectivityManager manager = (ConnectivityManager)context.getSystemService((String)m2.a(0x1000001,0,0,"",new byte[]{}));
                // The method names come from m2.a and are invoked without arguments; setAccessible
                // lets non-public declared methods be called.
                Method infoMethod = manager.getClass().getDeclaredMethod((String)m2.a(0x1000001,0,0,"",new byte[]{}));
                infoMethod.setAccessible(true);
                NetworkInfo networkInfo = (NetworkInfo)infoMethod.invoke(manager);
                if (networkInfo != null) {
                    Method stateMethod = networkInfo.getClass().getDeclaredMethod((String)m2.a(0x1000001,0,0,"",new byte[]{}));
                    stateMethod.setAccessible(true);
                    // The reflected method's result must be a Boolean, otherwise the cast throws
                    // and the catch falls through to FALSE.
                    return ((Boolean)stateMethod.invoke(networkInfo)).booleanValue();
                }
            } catch (Throwable e) {
                // 反射调用失败
            }
        }
        return Boolean.FALSE;

    }
}
