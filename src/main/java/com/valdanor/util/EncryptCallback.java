package com.valdanor.util;

/**
 * Told whether a payload key is ready.
 */
public interface EncryptCallback {
    void onResult(boolean success);
}
