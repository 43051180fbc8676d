// Stand-in for the GDT (Tencent) ad SDK, not available here: only what the ad mediation calls.
package com.qq.e.ads.nativ;

/** One self-render ad: the placeholder carries no material. */
public class NativeUnifiedADData {
}
