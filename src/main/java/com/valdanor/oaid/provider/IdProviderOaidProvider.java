/*
 * Reads the OAID by reflection, creating the platform's IdProviderImpl and calling its getOAID
 * with the context; the result is stored in the inherited oaid and passed to the callback.
 */
package com.valdanor.oaid.provider;

import android.content.Context;

import com.valdanor.supplier.BaseOaidFetcher;
import com.valdanor.supplier.OaidCallback;
import com.valdanor.util.AmiiboLogger;

import java.lang.reflect.Method;

public class IdProviderOaidProvider extends BaseOaidFetcher {

    @Override
    public void startInit(OaidCallback callback) {
        try {
            Class<?> idProviderClass = Class.forName("com.android.id.impl.IdProviderImpl");
            Object idProviderImpl = idProviderClass.newInstance();
            Method getOaidMethod = idProviderClass.getMethod("getOAID", Context.class);
            // A null result from getOAID is still stored and passed to the callback.
            oaid = (String) getOaidMethod.invoke(idProviderImpl, context);
            if (callback != null) {
                callback.onOaidReceived(oaid);
            }

            AmiiboLogger.debug("Identifier", oaid);
        } catch (Exception ignore) {

        }

        // Set whether or not the lookup succeeded, so initialized does not mean an OAID was found.
        initialized = true;
    }

    @Override
    public String getOaid() {
        return oaid;
    }
}
