package com.valdanor.supplier;

/**
 * Told the OAID once a vendor ID service gave one.
 */
public interface OaidCallback {
    void onOaidReceived(String oaid);
}
