// Stand-in for the file-downloader library's component holder (com.liulishuo.filedownloader; its
// core is not in the repo and its obfuscated names match no served build). Only the output-stream
// creator type that the repo's random-access output (u584.u2095_2.u1bd0_2) implements.
package com.liulishuo.filedownloader.u1d19;

import com.liulishuo.filedownloader.u584.u1bd0_2;

import java.io.File;
import java.io.IOException;

public final class u20b5_2 {
    private u20b5_2() {
    }

    /** Creates the output that a download writes into. */
    public interface u584 {
        /** Whether the outputs it creates can seek. */
        boolean ᯐ();

        u1bd0_2 ᯐ(File file) throws IOException;
    }
}
