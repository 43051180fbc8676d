// Stand-in for the MIIT device-identifier SDK (see core/MdidSdk): what holds the OAID.
package com.bun.miitmdid.supplier;

public interface IdSupplier {
    String getOAID();
}
