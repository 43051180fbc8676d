// Stand-in for the Mintegral ad SDK, not available here: only what the ad mediation calls.
package com.mbridge.msdk.mbbid.out;

/** A bid answer: the mediation only keeps it. */
public class BidResponsed {
}
