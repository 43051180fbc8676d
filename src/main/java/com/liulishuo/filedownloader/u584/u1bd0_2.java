package com.liulishuo.filedownloader.u584;

import java.io.IOException;

public interface u1bd0_2 {
    // Flushes buffered data and syncs it to the device.
    void ᯐ() throws IOException;

    // Moves the write position to the given offset.
    void ᯐ(long offset) throws IOException, IllegalAccessException;

    /**
     * Writes length bytes from offset in the array; they may stay buffered until ᯐ() is called.
     */
    void ᯐ(byte[] bytes, int offset, int length) throws IOException;

    // Closes the output.
    void ₕ() throws IOException;

    // Sets the length of the underlying file.
    void ₕ(long newLength) throws IOException, IllegalAccessException;
}
