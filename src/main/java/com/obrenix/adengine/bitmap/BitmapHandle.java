/*
 * Presents one path and scale held by a BitmapProvider as a BitmapSource: every read goes through
 * the provider, and bitmap-change events are passed back to it.
 */
package com.obrenix.adengine.bitmap;

import android.graphics.Bitmap;

import com.obrenix.adengine.lk_interfaces.BitmapSource;

public class BitmapHandle implements BitmapListener,
        BitmapSource {
    BitmapProvider provider;
    String path;
    float scale;

    public BitmapHandle(BitmapProvider provider, String path, float scale) {
        this.provider = provider;
        this.path = path;
        this.scale = scale;
        // Level 1 records the image size without decoding, so getWidth and getHeight work before
        // any bitmap exists.
        provider.getBitmap(path, scale, 1);
        provider.addListener(path, scale, this);
    }

    @Override
    public int getHeight() {
        return this.provider.getHeight(this.path, this.scale);
    }

    @Override
    public void onBitmapChanged(String path, float scale, boolean recycled) {
        this.provider.onBitmapChanged(path, scale, recycled);
    }

    @Override
    public Bitmap getBitmap() {
        // Level 0 returns only a bitmap already loaded and never starts a load.
        return this.provider.getBitmap(this.path, this.scale, 0);
    }

    @Override
    public int getWidth() {
        return this.provider.getWidth(this.path, this.scale);
    }
}
