/*
 * Writes a file through a buffered stream opened on the same descriptor as a read-write
 * RandomAccessFile. Seeks and length changes act directly on the file, while byte writes pass
 * through the buffer. The nested factory creates one instance per file and always reports true
 * from its flag method. A flush first empties the buffer, then syncs the descriptor to the device.
 */
package com.liulishuo.filedownloader.u584;

import com.liulishuo.filedownloader.u1d19.u20b5_2;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class u2095_2 implements com.liulishuo.filedownloader.u584.u1bd0_2 {
    private final FileDescriptor ₕ;
    private final BufferedOutputStream ᯐ;
    private final RandomAccessFile ₵;

    public static class u1bd0_2 implements u20b5_2.u584 {
        @Override
        public boolean ᯐ() {
            return true;
        }

        @Override
        public com.liulishuo.filedownloader.u584.u1bd0_2 ᯐ(File file) throws IOException {
            return new u2095_2(file);
        }
    }

    /**
     * The stream and the descriptor kept for sync both come from the RandomAccessFile, so all
     * three refer to one open file.
     */
    u2095_2(File file) throws IOException {
        this.₵ = new RandomAccessFile(file, "rw");
        this.ₕ = this.₵.getFD();
        this.ᯐ = new BufferedOutputStream(new FileOutputStream(this.₵.getFD()));
    }

    @Override
    public void ₕ() throws IOException {
        // The buffered stream is closed first, so its pending bytes are written before the
        // RandomAccessFile is closed.
        this.ᯐ.close();
        this.₵.close();
    }

    @Override
    public void ᯐ(long offset) throws IOException {
        this.₵.seek(offset);
    }

    @Override
    public void ᯐ(byte[] bytes, int offset, int length) throws IOException {
        this.ᯐ.write(bytes, offset, length);
    }

    @Override
    public void ᯐ() throws IOException {
        this.ᯐ.flush();
        this.ₕ.sync();
    }

    @Override
    public void ₕ(long newLength) throws IOException {
        this.₵.setLength(newLength);
    }
}
