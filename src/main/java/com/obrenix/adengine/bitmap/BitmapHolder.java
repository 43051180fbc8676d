/*
 * Owns a blank bitmap of fixed size and pixel config, allocated at construction; recycle frees it,
 * and createBitmap allocates a new one only when none is held, while width and height keep their
 * values throughout.
 */
package com.obrenix.adengine.bitmap;

import android.graphics.Bitmap;

import com.obrenix.adengine.lk_interfaces.BitmapSource;

public class BitmapHolder implements BitmapSource {
	public int width;
	public int height;
	public Bitmap.Config config;
	public Bitmap bitmap;

	public BitmapHolder(int width, int height, Bitmap.Config conf) {
		this.width=width;
		this.height=height;
		this.config=conf;
		createBitmap();
	}

	public void recycle() {
		synchronized (this) {
			if (bitmap!=null) {
				bitmap.recycle();
				bitmap=null;
			}
		}
	}

	@Override
	public int getHeight() {
		synchronized (this) {
			return height;
		}
	}

	public void createBitmap() {
		synchronized (this) {
			if (bitmap==null) bitmap=Bitmap.createBitmap(width, height, config);
		}
	}

	/**
	 * Returns null after recycle until createBitmap runs again.
	 */
	@Override
	public Bitmap getBitmap() {
		synchronized (this) {
			return bitmap;
		}
	}

	@Override
	public int getWidth() {
		synchronized (this) {
			return width;
		}
	}

}
