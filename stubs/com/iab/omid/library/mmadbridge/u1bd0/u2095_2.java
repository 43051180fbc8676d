// Stand-in for the OMID partner SDK (com.iab.omid.library.mmadbridge; not served by any registry
// under this namespace, and its obfuscated members match no published build). Provides the
// volume calculator.
package com.iab.omid.library.mmadbridge.u1bd0;

public class u2095_2 {
    public u1bd0_2 ᯐ() {
        return new u1bd0_2();
    }
}
