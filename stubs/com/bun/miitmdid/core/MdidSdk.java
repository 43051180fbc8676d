// Stand-in for the MIIT device-identifier SDK (a vendor ID service, not available here), as
// com/valdanor/oaid/miit/MiitOaidProvider reaches it by reflection. No ID service answers on this
// device: InitSdk tells the listener that OAIDs are not supported.
package com.bun.miitmdid.core;

import android.content.Context;

public class MdidSdk {
    /** Error code: the device has no ID service. */
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    public int InitSdk(Context context, IIdentifierListener listener) {
        listener.OnSupport(false, null);
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
