// Stand-in for the MIIT device-identifier SDK (see MdidSdk): the listener InitSdk reports to.
package com.bun.miitmdid.core;

public interface IIdentifierListener {
    void OnSupport(boolean supported, IdSupplier supplier);
}
