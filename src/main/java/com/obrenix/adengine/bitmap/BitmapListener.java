/*
 * Callback for a bitmap at a path and scale that changed.
 */
package com.obrenix.adengine.bitmap;

interface BitmapListener {
    void onBitmapChanged(String path, float scale, boolean recycled);
}
