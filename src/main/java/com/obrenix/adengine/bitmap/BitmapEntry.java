/*
 * Holds the state for one path and scale pair: the current bitmap, its size in pixels, and weakly
 * held listeners that are told when that bitmap changes. Bitmap and size are guarded by the
 * entry's own lock and listeners by the set's lock, so calls to listeners never wait on bitmap
 * access. Width and height stay at -1 until setSize or a non-null setBitmap records them.
 */
package com.obrenix.adengine.bitmap;

import android.graphics.Bitmap;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;

class BitmapEntry {
    String path;
    float scale;
    private Bitmap bitmap;
    /**
     * -1 marks an unknown dimension; hasSize tests both, and recycle leaves a recorded size in
     * place.
     */
    private int width = -1;
    private int height = -1;
    private HashSet<WeakReference<BitmapListener>> listeners = new HashSet();

    BitmapEntry(String path, float scale) {
        this.path = path;
        this.scale = scale;
    }

    public Bitmap getBitmap() {
        synchronized (this) {
            return this.bitmap;
        }
    }

    public int getHeight() {
        synchronized (this) {
            return this.height;
        }
    }

    /**
     * Rebuilds the set with only the references whose listener is still reachable and returns how
     * many remain, so a return of 0 means nobody is left to notify.
     */
    public int pruneListeners() {
        HashSet newSet;
        synchronized (this.listeners) {
            newSet = new HashSet();
            Iterator iter = this.listeners.iterator();

            while(iter.hasNext()) {
                WeakReference<BitmapListener> ref = (WeakReference)iter.next();
                if (ref.get() != null) {
                    newSet.add(ref);
                }
            }

            this.listeners.clear();
            this.listeners.addAll(newSet);
            return this.listeners.size();
        }
    }

    public void setSize(int width, int height) {
        synchronized (this) {
            this.width = width;
            this.height = height;
        }
    }

    public void setBitmap(Bitmap bitmap) {
        synchronized (this) {
            this.bitmap = bitmap;
            if (bitmap != null) {
                this.width = bitmap.getWidth();
                this.height = bitmap.getHeight();
            }

        }
    }

    public void addListener(BitmapListener listener) {
        synchronized (this.listeners) {
            Iterator iter = this.listeners.iterator();

            WeakReference ref;
            BitmapListener existing;
            // WeakReference compares by identity, so the set cannot detect a listener added twice;
            // this loop compares referents instead and returns without adding when the same
            // listener is already present.
            do {
                if (!iter.hasNext()) {
                    this.listeners.add(new WeakReference(listener));
                    return;
                }

                ref = (WeakReference)iter.next();
                existing = (BitmapListener)ref.get();
            } while(existing != listener);

        }
    }

    /**
     * Callbacks run while the listeners lock is held; references already cleared are skipped
     * rather than removed.
     */
    public void notifyListeners(boolean recycled) {
        synchronized (this.listeners) {
            Iterator iter = this.listeners.iterator();

            while(iter.hasNext()) {
                WeakReference ref = (WeakReference)iter
                        .next();
                BitmapListener listener = (BitmapListener) ref
                        .get();
                if (listener != null) {
                    listener.onBitmapChanged(this.path, this.scale, recycled);
                }
            }

        }
    }

    public boolean hasSize() {
        synchronized (this) {
            return this.width != -1 && this.height != -1;
        }
    }

    public void recycle() {
        synchronized (this) {
            if (this.bitmap != null) {
                this.bitmap.recycle();
                this.bitmap = null;
            }

        }
    }

    public int getWidth() {
        synchronized (this) {
            return this.width;
        }
    }
}
