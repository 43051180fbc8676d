package com.obrenix.adengine.lk_interfaces;

import android.graphics.Bitmap;

/** Something that gives a bitmap and its size. */
public interface BitmapSource {
    int getWidth();

    int getHeight();

    Bitmap getBitmap();
}
