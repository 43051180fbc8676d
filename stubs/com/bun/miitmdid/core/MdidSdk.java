// Stand-in for the MIIT device-identifier SDK (a vendor ID service, not available here), as
// com/valdanor/oaid/miit/MiitOaidProvider reaches it by reflection. No ID service answers on this
// device: InitSdk tells the listener that there is no OAID and returns a failure code.
package com.bun.miitmdid.core;

import android.content.Context;

public class MdidSdk {
    public int InitSdk(Context context, IIdentifierListener listener) {
        listener.OnSupport(false, null);
        return -1;
    }
}
