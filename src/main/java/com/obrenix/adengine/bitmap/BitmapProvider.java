/*
 * Source that BitmapHandle queries for the bitmap and size of one path and scale, and that it
 * registers with to hear about and relay bitmap changes.
 */
package com.obrenix.adengine.bitmap;

import android.graphics.Bitmap;

public abstract interface BitmapProvider {
    public abstract int getHeight(String path, float scale);

    public abstract Bitmap getBitmap(String path, float scale, int level);

    public abstract void addListener(String path,float scale, BitmapListener listener);

    public abstract void onBitmapChanged(String path, float scale,
            boolean recycled);

    public abstract int getWidth(String path, float scale);
}
