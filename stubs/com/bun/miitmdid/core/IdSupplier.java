// Stand-in for the MIIT device-identifier SDK (see MdidSdk): what holds the OAID.
package com.bun.miitmdid.core;

public interface IdSupplier {
    String getOAID();
}
