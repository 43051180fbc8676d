/*
 * Reads whole files into byte arrays and keeps them per path until clear. The map lock is held
 * only to find or create a path's loader, and each loader locks itself while reading, so
 * concurrent requests for one file share a single read while different files load in parallel.
 */
package com.obrenix.adengine.bitmap;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;

class FileBytesCache {
    HashMap<String, FileBytesCache.FileBytesLoader> loaders = new HashMap();

    public void clear() {
        synchronized (this) {
            this.loaders.clear();
        }
    }

    public byte[] readBytes(String path) {
        FileBytesCache.FileBytesLoader loader;
        synchronized (this) {
            loader = this.loaders
                    .get(path);
            if (loader == null) {
                loader = new FileBytesCache.FileBytesLoader(path);
                this.loaders.put(path, loader);
            }
        }

        return loader.load();
    }

    class FileBytesLoader {
        String path;
        byte[] data;

        FileBytesLoader(String path) {
            this.path = path;
        }

        public byte[] load() {
            synchronized (this) {
                FileInputStream reader = null;

                try {
                    if (this.data == null) {
                        File file = new File(this.path);
                        reader = new FileInputStream(file);
                        // The buffer is sized from the file length; if the stream ends early, the
                        // remaining bytes stay zero and the buffer is still cached.
                        int size = (int) file.length();
                        byte[] data = this.data = new byte[size];
                        int loaded = 0;

                        while (loaded < size) {
                            int l = reader.read(data, loaded, size - loaded);
                            if (l == -1) {
                                break;
                            }

                            loaded += l;
                        }
                    }

                    return this.data;
                } catch (Exception e) {
                    // Dropping the partial buffer makes the next load retry the read; callers get
                    // null, for example when the file is missing.
                    this.data = null;
                    return null;
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                        }
                    }

                }
            }
        }
    }
}
