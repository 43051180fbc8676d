/*
 * Callback interface with one method for success and one for failure, which carries a code and a
 * response string.
 */
package com.valdanor.sdk;

public interface Reporter {
    void onSuccess();

    void onFailure(int code, String response);
}
