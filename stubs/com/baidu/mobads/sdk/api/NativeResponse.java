// Stand-in for the Baidu mobile ads SDK, not available here: only what the ad mediation calls.
package com.baidu.mobads.sdk.api;

/** One feed ad: the placeholder carries no material. */
public class NativeResponse {

    NativeResponse() {
    }
}
