// Stand-in for the Kuaishou ad SDK, not available here: only what the ad mediation calls.
package com.kwad.sdk.api;

/** How a video ad plays; the placeholder plays no video. */
public class KsVideoPlayConfig {
}
