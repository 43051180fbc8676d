// Stand-in for the OMID partner SDK (com.iab.omid.library.mmadbridge; not served by any registry
// under this namespace, and its obfuscated members match no published build). Turns a
// stream volume into the 0..1 that sessions get.
package com.iab.omid.library.mmadbridge.u1bd0;

public class u1bd0_2 {
    public float ᯐ(int volume, int max) {
        return max <= 0 ? 0f : Math.max(0f, Math.min(1f, volume / (float) max));
    }
}
