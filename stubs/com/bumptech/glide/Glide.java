// Stand-in for the image loading library (com.bumptech.glide; its served AAR needs androidx fragment
// classes that no reachable registry serves). Loads an image URL on a worker thread into an
// ImageView, showing the placeholder meanwhile and the error image when the load fails.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Glide {
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(2, task -> {
        Thread thread = new Thread(task, "image-loader");
        thread.setDaemon(true);
        return thread;
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Glide() {
    }

    public static RequestManager with(Context context) {
        return new RequestManager();
    }

    public static final class RequestManager {
        public RequestBuilder load(String url) {
            return new RequestBuilder(url);
        }
    }

    public static final class RequestBuilder {
        private final String url;
        private int placeholder;
        private int error;

        RequestBuilder(String url) {
            this.url = url;
        }

        /** The image shown while loading. */
        public RequestBuilder ᆟ(int resId) {
            placeholder = resId;
            return this;
        }

        /** The image shown when the load fails. */
        public RequestBuilder ₵(int resId) {
            error = resId;
            return this;
        }

        public void into(final ImageView view) {
            if (placeholder != 0) {
                view.setImageResource(placeholder);
            }
            LOADER.execute(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = null;
                    try {
                        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                        try (InputStream in = connection.getInputStream()) {
                            bitmap = BitmapFactory.decodeStream(in);
                        } finally {
                            connection.disconnect();
                        }
                    } catch (Exception ignored) {
                        // shown as the error image below
                    }
                    final Bitmap loaded = bitmap;
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            if (loaded != null) {
                                view.setImageBitmap(loaded);
                            } else if (error != 0) {
                                view.setImageResource(error);
                            }
                        }
                    });
                }
            });
        }
    }
}
