// Stand-in for the OMID partner SDK (com.iab.omid.library.mmadbridge; not served by any registry
// under this namespace, and its obfuscated members match no published build). Makes the
// device-volume observer.
package com.iab.omid.library.mmadbridge.u1bd0;

import android.content.Context;
import android.os.Handler;

public class u584 {
    public u119f_2 ᯐ(Handler handler, Context context, u1bd0_2 calculator, u20b5_2 listener) {
        return new u119f_2(handler, context, calculator, listener);
    }
}
