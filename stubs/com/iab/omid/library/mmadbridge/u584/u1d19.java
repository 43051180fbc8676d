// Stand-in for the OMID partner SDK (com.iab.omid.library.mmadbridge; not served by any registry
// under this namespace, and its obfuscated members match no published build). The clock
// that the session clock reads.
package com.iab.omid.library.mmadbridge.u584;

import java.util.Date;

public class u1d19 {
    /** Now. */
    public Date ₕ() {
        return new Date();
    }
}
