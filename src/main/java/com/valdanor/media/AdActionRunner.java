/*
 * Downloads an advert video into the cache. ActionTask takes the file name from
 * AdRenderer.cacheFile, streams into a .part file and renames it into place. It reports to
 * ActionListener on the running thread, calling onError or onComplete once.
 */
package com.valdanor.media;

import android.text.TextUtils;

import com.valdanor.error.AdException;
import com.valdanor.util.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AdActionRunner {

    public interface ActionListener {
        void onComplete();

        void onError(Exception e);
    }

    /**
     * Caches the advert's video (path is its URL) on the calling thread, then tells the listener.
     * A video cached before completes at once.
     */
    public static class ActionTask implements Runnable {
        private final String path;
        private final ActionListener listener;

        public ActionTask(String path, ActionListener listener) {
            this.path = path;
            this.listener = listener;
        }

        @Override
        public void run() {
            // An empty or null URL fails before the lookup, because the cache name is derived from
            // the URL.
            if (TextUtils.isEmpty(path)) {
                listener.onError(new AdException("advert has no video"));
                return;
            }
            File file = AdRenderer.cacheFile(path);
            try {
                // An existing file counts as finished, because the cache name is only written by a
                // completed rename.
                if (!file.exists()) {
                    download(file);
                }
            } catch (Exception e) {
                listener.onError(e);
                return;
            }
            listener.onComplete();
        }

        private void download(File file) throws Exception {
            HttpURLConnection connection = (HttpURLConnection) new URL(path).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            InputStream in = null;
            OutputStream out = null;
            // Bytes go to a sibling .part file first, so an interrupted download never shows up
            // under the cache name.
            File part = new File(file.getPath() + ".part");
            try {
                if (connection.getResponseCode() != 200) {
                    throw new AdException("video status:" + connection.getResponseCode());
                }
                in = connection.getInputStream();
                out = new FileOutputStream(part);
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                // Closed before the rename so every byte is flushed; the second close in finally
                // then does nothing.
                out.close();
                if (!part.renameTo(file)) {
                    throw new AdException("video not cached");
                }
            } finally {
                IoUtils.close(in);
                IoUtils.close(out);
                // After a successful rename the .part name is already gone; on failure this
                // removes the partial download.
                part.delete();
                connection.disconnect();
            }
        }
    }
}
