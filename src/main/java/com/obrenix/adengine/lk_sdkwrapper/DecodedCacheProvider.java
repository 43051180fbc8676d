package com.obrenix.adengine.lk_sdkwrapper;

import com.obrenix.adengine.lk_interfaces.BitmapSource;

/** Gives the cache of decoded bitmaps that the engine draws from. */
public interface DecodedCacheProvider {
    DecodedCache getCache();

    interface DecodedCache {
        /** Reads the source's bitmap again, because it changed. */
        void refresh(BitmapSource source);
    }
}
