// Stand-in for the MIIT device-identifier SDK (see MdidSdk): the listener InitSdk reports to.
package com.bun.miitmdid.core;

import com.bun.miitmdid.supplier.IdSupplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupported, IdSupplier supplier);
}
