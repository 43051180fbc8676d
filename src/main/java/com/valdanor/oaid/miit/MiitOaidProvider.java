/*
 * Reads the OAID through an identifier SDK reached only by reflection. startInit loads the SDK
 * class and the listener interface, wraps MdidCallback in a dynamic proxy for that interface, and
 * calls InitSdk with the context and the proxy. When the SDK calls back, the proxy reads getOAID
 * from the supplier argument, stores the value in the provider and passes it to the callback. Any
 * failure inside startInit is swallowed, so the OAID stays unset.
 */
package com.valdanor.oaid.miit;

import android.content.Context;
import android.text.TextUtils;

import com.valdanor.exception.OaidException;
import com.valdanor.supplier.BaseOaidFetcher;
import com.valdanor.supplier.OaidCallback;
import com.valdanor.util.AmiiboLogger;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class MiitOaidProvider extends BaseOaidFetcher {
    /**
     * Receives every call made on the proxy; any method other than OnSupport throws OaidException.
     */
    private static class MdidCallback implements InvocationHandler {
        private final OaidCallback callback;
        private final MiitOaidProvider owner;

        private MdidCallback(MiitOaidProvider owner, OaidCallback callback) {
            this.callback = callback;
            this.owner = owner;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws OaidException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            if (!method.getName().equals("OnSupport")) {
                throw new OaidException();
            }
            // The supplier is the second argument, and getOAID is looked up on the declared
            // parameter type rather than on the argument's runtime class.
            Class<?> identifierSupplierCls = method.getParameterTypes()[1];
            Object interfaceIdentifierSupplier = args[1];
            Method getOaidMethod = identifierSupplierCls.getDeclaredMethod("getOAID");

            String availableOaid;
            // A null supplier counts as an empty id, which the check below then rejects.
            if (interfaceIdentifierSupplier != null) {
                getOaidMethod.setAccessible(true);
                availableOaid = (String) getOaidMethod.invoke(interfaceIdentifierSupplier);
            } else {
                availableOaid = "";
            }

            // Throws when there is no id or no callback, so in either case the owner's oaid is not
            // stored.
            if (TextUtils.isEmpty(availableOaid) || callback == null) {
                throw new OaidException();
            }

            // Stored before the callback runs, so getOaid already returns the value inside
            // onOaidReceived.
            owner.setOaid(availableOaid);
            callback.onOaidReceived(availableOaid);

            return null;
        }
    }

    /**
     * Tries the first interface name, then the second, logging each miss; if neither class exists
     * it throws ClassNotFoundException, which startInit swallows.
     */
    private Class<?> findIdentifierListener() throws ClassNotFoundException {
        try {
            return Class.forName("com.bun.miitmdid.core.IIdentifierListener");
        } catch (ClassNotFoundException e) {
            AmiiboLogger.logThrowable(e);
        }
        try {
            return Class.forName("com.bun.supplier.IIdentifierListener");
        } catch (ClassNotFoundException e) {
            AmiiboLogger.logThrowable(e);
        }
        throw new ClassNotFoundException("Didn't find class IIdentifierListener");
    }

    @Override
    protected void startInit(OaidCallback callback) {
        try {
            MdidCallback mdidCallback = new MdidCallback(this, callback);
            Class<?> mdidSdk = Class.forName("com.bun.miitmdid.core.MdidSdk");
            Class<?> iIdentifierListener = findIdentifierListener();
            // The proxy is built with the interface's own class loader, so the SDK accepts it as
            // that interface type.
            Object listenerProxy = Proxy.newProxyInstance(iIdentifierListener.getClassLoader(), new Class[]{iIdentifierListener}, mdidCallback);
            Method initSdk = mdidSdk.getDeclaredMethod("InitSdk", Context.class, iIdentifierListener);
            initSdk.setAccessible(true);
            // newInstance needs the SDK class to have a no-argument constructor.
            initSdk.invoke(mdidSdk.newInstance(), context, listenerProxy);
        } catch (Throwable e) {
            // MIIT SDK missing or failed; OAID stays unavailable
        }
    }

    public void setOaid(String oaidValue) {
        this.oaid = oaidValue;
    }

    @Override
    public String getOaid() {
        return oaid;
    }
}
