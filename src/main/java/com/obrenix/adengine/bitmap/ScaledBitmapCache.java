/*
 * Decodes image bytes into a bitmap fitted to a path and scale, and reuses the result while it is
 * still reachable and not recycled. Each path and scale key gets one ScaledEntry whose target
 * width and height are fixed by the first request, and the entry's lock serialises decoding per
 * key. Only a weak reference is kept, so the caller must hold the returned bitmap for it to be
 * reused.
 */
package com.obrenix.adengine.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.lang.ref.WeakReference;
import java.util.HashMap;

class ScaledBitmapCache {
    private HashMap<String, ScaledBitmapCache.ScaledEntry> entries = new HashMap();

    private ScaledBitmapCache.ScaledEntry getEntry(String path, float scale, int width, int height) {
        String key = this.makeKey(path, scale);
        synchronized (this) {
            // A target size passed on later calls for an existing key is ignored.
            if (this.entries.get(key) == null) {
                this.entries.put(key, new ScaledBitmapCache.ScaledEntry(
                        path, scale, width, height));
            }

            return this.entries
                    .get(key);
        }
    }

    public Bitmap getBitmap(String path, float scale, int width, int height, byte[] data) {
        return this.getEntry(path, scale, width, height).decode(data);
    }

    protected String makeKey(String path, float scale) {
        return path + "_" + scale;
    }

    class ScaledEntry {
        private WeakReference<Bitmap> ref;
        private String path;
        private float scale;
        private int targetWidth;
        private int targetHeight;

        ScaledEntry(String path, float scale, int width, int height) {
            this.path = path;
            this.scale = scale;
            this.targetWidth = width;
            this.targetHeight = height;
        }

        public Bitmap decode(byte[] data) {
            Bitmap result = null;
            synchronized (this) {
                Bitmap temp = null;
                if (this.ref == null
                        || (temp = this.ref.get()) == null
                        || temp.isRecycled()) {
                    if (data != null) {
                        Bitmap bitmap = BitmapFactory
                                .decodeByteArray(data, 0, data.length);
                        // A fresh FileBytesCache is used here, so this read neither uses nor fills
                        // the shared byte cache.
                        if (bitmap == null) {
                            // retry with the bytes read straight from the file
                            byte[] fileData = new FileBytesCache()
                                    .readBytes(this.path);
                            if (fileData != null) {
                                bitmap = BitmapFactory.decodeByteArray(
                                        fileData, 0, fileData.length);
                            }
                        }

                        if (bitmap != null) {
                            // A scale other than -1 multiplies both sides, e.g. 0.5 turns 200x100
                            // into 100x50, unless the target is exactly 480x854; BitmapManager
                            // passes a 0x0 target with such scales, so they take this branch.
                            // Scale -1, or that exact target, fits the bitmap to the target size
                            // instead.
                            if (this.scale != -1.0F
                                    && (this.targetWidth != 480
                                    || this.targetHeight != 854)) {
                                if (this.scale != 1.0F) {
                                    Matrix matrix = new Matrix();
                                    matrix.postScale(this.scale, this.scale);
                                    temp = Bitmap.createBitmap(bitmap, 0, 0,
                                            bitmap.getWidth(),
                                            bitmap.getHeight(), matrix, true);
                                    // The unscaled decode is recycled once the copy exists,
                                    // leaving only the result alive.
                                    bitmap.recycle();
                                } else {
                                    temp = bitmap;
                                }
                            } else if (bitmap.getWidth() == this.targetWidth
                                    && bitmap.getHeight() == this.targetHeight) {
                                temp = bitmap;
                            } else {
                                // For example, a 1080x1920 decode with a 720x1280 target becomes
                                // 720x1280, and the decode is recycled.
                                temp = Bitmap.createScaledBitmap(bitmap,
                                        this.targetWidth, this.targetHeight,
                                        true);
                                bitmap.recycle();
                            }

                            this.ref = new WeakReference(temp);
                            // temp still holds the bitmap strongly, so this get cannot return
                            // null.
                            return this.ref.get();
                        }
                    }
                } else {
                    result = temp;
                }
            }

            return result;
        }
    }
}
