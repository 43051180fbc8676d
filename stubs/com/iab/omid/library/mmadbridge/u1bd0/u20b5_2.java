// Stand-in for the OMID partner SDK (com.iab.omid.library.mmadbridge; not served by any registry
// under this namespace, and its obfuscated members match no published build). Told the
// device volume.
package com.iab.omid.library.mmadbridge.u1bd0;

public interface u20b5_2 {
    /** The media volume, 0 to 1. */
    void ᯐ(float volume);
}
