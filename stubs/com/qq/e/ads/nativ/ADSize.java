// Stand-in for the GDT (Tencent) ad SDK, not available here: only what the ad mediation calls.
package com.qq.e.ads.nativ;

/** The requested size of an express ad; the placeholder view takes the size its parent gives it. */
public class ADSize {

    public ADSize(int width, int height) {
    }
}
