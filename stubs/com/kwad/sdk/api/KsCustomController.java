// Stand-in for the Kuaishou ad SDK, not available here: only what the ad mediation calls.
package com.kwad.sdk.api;

/** What the media lets the SDK read from the device; the stand-in reads nothing. */
public abstract class KsCustomController {
}
