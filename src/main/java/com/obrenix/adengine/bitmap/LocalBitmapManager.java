/*
 * Extends BitmapManager into the provider behind BitmapHandle, keeping one handle per path and
 * scale key along with the blank BitmapHolders it creates. When a new bitmap is set for a key, the
 * change arrives through that handle's listener and asks the decoded cache to refresh the handle.
 * recycleEntries frees the holders as well as the loaded entries.
 */
package com.obrenix.adengine.bitmap;

import android.graphics.Bitmap;

import com.obrenix.adengine.lk_sdkwrapper.DecodedCacheProvider;

import java.util.HashMap;
import java.util.HashSet;

public class LocalBitmapManager extends BitmapManager implements BitmapListener,
        BitmapProvider {
    private HashMap<String, BitmapHandle> handles = new HashMap();
    private DecodedCacheProvider decodedCache;
    private HashSet<BitmapHolder> holders=new HashSet<BitmapHolder>();

    /**
     * Relies on an entry already existing for the key, which getHandle ensures by calling
     * getBitmap first.
     */
    @Override
    public int getHeight(String path, float scale) {
        return this.getEntry(path, scale).getHeight();
    }

    @Override
    public void release() {
        synchronized (this) {
            super.release();
            this.handles = null;
            this.decodedCache = null;
        }
    }

    public BitmapHolder createHolder(int width, int height,Bitmap.Config conf) {
    	BitmapHolder h= new BitmapHolder(width,height,conf);
    	holders.add(h);
        return h;
    }

    @Override
    public void recycleEntries() {
    	for (BitmapHolder b : holders) {
    		b.recycle();
    	}
    	super.recycleEntries();
    }

    public void setDecodedCache(DecodedCacheProvider decodedCache) {
        this.decodedCache = decodedCache;
    }

    @Override
    public void onBitmapChanged(String path, float scale, boolean recycled) {
        // true is what postRefresh sends after a bitmap is set; false, sent after recycling, needs
        // no refresh. Any exception, including one from an unset decodedCache, is caught.
        if (recycled) {
            try {
                String key = this.makeKey(path, scale);
                BitmapHandle handle = this.handles.get(key);
                if (handle != null) {
                    this.decodedCache.getCache().refresh(handle);
                }
            } catch (Exception e) {
            }
        }
    }

    public BitmapHandle getHandle(String path, float scale, int level) {
        BitmapHandle result;
        synchronized (this) {
            // Runs the requested load level before the handle exists, so a level 4 request already
            // has its bitmap.
            this.getBitmap(path, scale, level);
            String key = this.makeKey(path, scale);
            BitmapHandle handle = this.handles.get(key);
            if (handle == null) {
                handle = new BitmapHandle(this, path, scale);
                this.handles.put(key, handle);
            }

            result = handle;
        }

        return result;
    }

    @Override
    public int getWidth(String path, float scale) {
        return this.getEntry(path, scale).getWidth();
    }
}
