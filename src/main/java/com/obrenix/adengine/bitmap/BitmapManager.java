/*
 * Loads and caches bitmaps per path and scale, tracking each one in a BitmapEntry keyed by
 * makeKey. getBitmap picks a level that decides whether to return only what is loaded, record the
 * size, queue a file preload or decode on a background HandlerThread, or decode at once. Decoded
 * bitmaps are pushed to entry listeners on the main thread through postRefresh, and file bytes and
 * decoded results pass through FileBytesCache and ScaledBitmapCache. The manager's lock guards its
 * maps, screen size and handler fields; release shuts everything down and leaves loadScaled
 * returning null.
 */
package com.obrenix.adengine.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;

public class BitmapManager {
    HashMap<String, BitmapEntry> entries = new HashMap();
    FileBytesCache fileCache = new FileBytesCache();
    ScaledBitmapCache scaledCache = new ScaledBitmapCache();
    Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Number of leading requests forced to level 4 while warmingUp is set.
     */
    private int warmupCount = 1;
    private float defaultScale = 1.0F;
    private float screenScale = 1.0F;
    private ArrayList<BitmapEntry> loadedEntries = new ArrayList();
    private HashMap<BitmapEntry, Long> entrySizes = new HashMap();
    private long totalBytes = 0L;
    private int screenWidth = -1;
    private int screenHeight = -1;
    private HandlerThread handlerThread;
    private int maxLevel = 4;
    private int minLevel = 0;
    private boolean warmingUp = false;
    /**
     * Starts at -1 so the first getBitmap sees request number 0.
     */
    private int requestCount = -1;
    private BitmapManager.ScheduleHandler pendingHandler;
    private boolean released = false;
    private boolean decodeEnabled = true;
    private BitmapManager.DecodeHandler decodeHandler;
    private BitmapManager.CacheHandler cacheHandler;
    private BitmapManager.ScheduleHandler deferredHandler;

    public BitmapManager() {
        this.startThread();
    }

    private void cancelPending() {
        synchronized (this) {
            if (this.pendingHandler != null) {
                this.pendingHandler.cancelRequests(true);
            }

        }
    }

    private void cancelDeferred() {
        synchronized (this) {
            if (this.deferredHandler != null) {
                this.deferredHandler.cancelRequests(true);
            }

        }
    }

    private void cancelCacheMessages() {
        synchronized (this) {
            if (this.cacheHandler != null) {
                this.cacheHandler.removeMessages(0);
            }

        }
    }

    /**
     * Decodes only the header, filling outWidth and outHeight without allocating pixels.
     */
    private BitmapFactory.Options readBounds(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options;
    }

    /**
     * With create false a missing key gives null; deliverChange relies on this so that late
     * refreshes never create entries.
     */
    private BitmapEntry getOrCreateEntry(String path, float scale, boolean
            create) {
        synchronized (this) {
            String key = this.makeKey(path, scale);
            BitmapEntry entry = this.entries.get(key);
            if (create && entry == null) {
                entry = new BitmapEntry(path, scale);
                this.entries.put(key, entry);
            }

            return entry;
        }
    }

    private void enqueue(BitmapEntry entry, boolean cacheOnly) {
        synchronized (this) {
            // The decode handler is created lazily on the background looper, and again after
            // stopDecoder has cleared it.
            if (this.decodeHandler == null) {
                this.decodeHandler = new BitmapManager.DecodeHandler(this.handlerThread.getLooper());
            }

            if (this.decodeEnabled) {
                // what 0 only preloads the file bytes, what 1 decodes the bitmap
                int what = cacheOnly ? 0 : 1;
                // A message of the same kind for the same entry that is already queued is not
                // queued twice.
                if (!this.decodeHandler.hasMessages(what, entry)) {
                    Message msg = this.decodeHandler.obtainMessage(what, entry);
                    this.decodeHandler.sendMessage(msg);
                }
            }

        }
    }

    private void startThread() {
        this.handlerThread = new HandlerThread("BitmapManager", -1);
        this.handlerThread.start();
    }

    private void postRefresh(final String path, final float scale,
            final boolean recycled) {
        // Refreshes are delivered on the main thread; released is checked both when posting and in
        // deliverChange, so refreshes queued before release do nothing.
        if (!this.released) {
            this.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    BitmapManager.this.deliverChange(path, scale, recycled);
                }
            });
        }
    }

    private Bitmap loadScaled(String path, float scale) {
        Bitmap b = null;
        int width = 0;
        int height = 0;
        // Scale -1 means fit to the current screen size; other scales pass a 0x0 target, and
        // ScaledBitmapCache multiplies by the scale instead.
        if (scale == -1.0F) {
            synchronized (this) {
                width = this.screenWidth;
                height = this.screenHeight;
            }
        }

        // Any Throwable, including an out-of-memory error while decoding, is swallowed and gives
        // null.
        try {
            ScaledBitmapCache cache = this.scaledCache;
            if (cache != null) {
                b = cache.getBitmap(path, scale, width, height, this.fileCache.readBytes(path));
            }
        } catch (Throwable e) {
        }

        return b;
    }

    private void deliverChange(String path, float scale, boolean recycled) {
        if (!this.released) {
            BitmapEntry entry = this.getOrCreateEntry(path, scale, false);
            if (entry != null) {
                // Dead listeners are pruned first, and notification is skipped once none remain.
                int count = entry.pruneListeners();
                if (count != 0) {
                    entry.notifyListeners(recycled);
                }
            }
        }
    }

    public void wakeDecoder() {
        synchronized (this) {
            if (this.decodeHandler != null) {
                this.decodeHandler.wake();
            }

        }
    }

    public void release() {
        synchronized (this) {
            // released is set first so that the refreshes posted by recycleEntries are suppressed;
            // stopping the decoder under this lock makes a decode in progress recycle its bitmap
            // instead of storing it.
            this.released = true;
            this.stopDecoder();
            this.recycleEntries();
            this.clearFileCache();
            this.handlerThread.quit();
            this.cancelCacheMessages();
            this.entries.clear();
            this.fileCache.clear();
            // With scaledCache null, loadScaled returns null from here on.
            this.scaledCache = null;
            this.loadedEntries.clear();
            this.entrySizes.clear();
        }
    }

    public Bitmap getBitmap(String path, float scale, int requestedLevel) {
        int level;
        synchronized (this) {
            int thisRequest = ++this.requestCount;
            // Clamping example: with the default bounds 0 and 4, a requested 7 becomes 4 and -2
            // becomes 0.
            level = requestedLevel;
            if (requestedLevel > this.maxLevel) {
                level = this.maxLevel;
            } else if (level < this.minLevel) {
                level = this.minLevel;
            }

            // While warmingUp is set, request numbers below warmupCount are forced to level 4;
            // with the default count of 1, only the first request is.
            if (this.warmingUp && thisRequest < this.warmupCount) {
                level = 4;
            }
        }

        BitmapEntry entry = this.getOrCreateEntry(path, scale, true);
        Bitmap b = entry.getBitmap();
        // Level 0 only returns what is loaded; levels 1 to 3 first record the expected size and
        // byte cost if these are unknown, and level 4 skips that step and decodes now.
        if (b == null && level != 0) {
            try {
                if (level != 4 && !entry.hasSize()) {
                    BitmapFactory.Options options = this.readBounds(path);
                    if (scale == -1.0F) {
                        int width;
                        int height;
                        synchronized (this) {
                            width = this.screenWidth;
                            height = this.screenHeight;
                        }
                        entry.setSize(width, height);
                    } else {
                        // Rounds the scaled header size, e.g. scale 0.5 on a 101x60 image gives
                        // 51x30.
                        entry.setSize((int) (scale * options.outWidth + 0.5F), (int) (scale * options.outHeight + 0.5F));
                    }

                    // Four bytes per pixel, e.g. 51x30 gives 6120; loadedEntries lists each entry
                    // once, and it is the list that recycleEntries walks.
                    long bytes = entry.getWidth() * entry.getHeight() * 4L;
                    synchronized (this) {
                        if (!this.entrySizes.containsKey(entry)) {
                            this
                                    .entrySizes.put(entry, Long.valueOf(bytes));
                            this.loadedEntries.add(entry);
                        }
                    }
                }
            } catch (Exception e) {
            }

            try {
                // Level 2 queues a file-byte preload and level 3 a background decode; both return
                // at once, so the bitmap read below may still be null.
                if (level == 2) {
                    this.enqueue(entry, true);
                } else if (level == 3) {
                    this.enqueue(entry, false);
                } else if (level == 4) {
                    // Level 4 decodes on the calling thread and posts a refresh with recycled
                    // true, the value sent whenever a new bitmap is set.
                    Bitmap loaded = this.loadScaled(path, scale);
                    if (loaded != null) {
                        entry.setBitmap(loaded);
                        long bytes = entry.getWidth() * entry.getHeight() * 4L;
                        synchronized (this) {
                            if (!this.entrySizes.containsKey(entry)) {
                                this.entrySizes
                                        .put(entry, Long.valueOf(bytes));
                                this.loadedEntries.add(entry);
                            }
                        }

                        this.postRefresh(path, scale, true);
                    }
                }
            } catch (Exception e) {
            }

            b = entry.getBitmap();
        }

        return b;
    }

    public BitmapEntry getEntry(String path, float scale) {
        synchronized (this) {
            String key = this.makeKey(path, scale);
            return this.entries.get(key);
        }
    }

    public void recycleEntries() {
        synchronized (this) {
            this.cancelDeferred();

            // Only entries whose size was recorded are in loadedEntries; they stay listed after
            // recycling, and each one gets a refresh with false.
            for (int i = 0; i < this.loadedEntries.size(); ++i) {
                BitmapEntry entry = this.loadedEntries.get(i);
                entry.recycle();
                this.postRefresh(entry.path, entry.scale, false);
            }

        }
    }

    public void setWarmupCount(int count) {
        synchronized (this) {
            this.warmupCount = count;
        }
    }

    public void setScreenSize(int width, int height) {
        synchronized (this) {
            // 480x853 screens are treated as 480x854
            if (width == 480 && height == 853) {
                height = 854;
            }

            this.screenWidth = width;
            this.screenHeight = height;
            // Screen byte cost at four bytes per pixel, e.g. 720x1280 gives 3686400.
            this.totalBytes = width * height * 4L;
        }
    }

    public void setDecodeDelay(long delay) {
        synchronized (this) {
            if (this.decodeHandler == null) {
                this.decodeHandler = new BitmapManager.DecodeHandler(this.handlerThread.getLooper());
            }

            // The next decode message waits up to delay milliseconds unless wakeDecoder runs
            // first; a delay of 0 or less sets up no wait.
            this.decodeHandler.scheduleDelay(delay);
        }
    }

    public void addListener(String path, float scale, BitmapListener listener) {
        this
                .getOrCreateEntry(path, scale, true).addListener(listener);
    }

    /**
     * Keys join path and scale, e.g. a.png at 0.5 becomes a.png_0.5, so one path at two scales
     * gets two entries.
     */
    protected String makeKey(String path, float scale) {
        return path + "_" + scale;
    }

    public void clearFileCache() {
        synchronized (this) {
            this.cancelPending();
            this.fileCache.clear();
        }
    }

    public void stopDecoder() {
        synchronized (this) {
            if (this.decodeHandler != null) {
                // cancel also wakes a decode blocked in its delay wait, so that it can exit.
                this.decodeHandler.cancel(true);
                this.decodeHandler = null;
            }

        }
    }

    class CacheHandler extends Handler {
    }

    class DecodeHandler extends Handler {
        public volatile boolean cancelled = false;
        public volatile boolean waiting = false;
        private volatile long delayMs = 0L;

        public DecodeHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (!this.cancelled) {
                synchronized (this) {
                    if (this.waiting) {
                        try {
                            if (this.delayMs > 0L) {
                                this.wait(this.delayMs);
                            }
                        } catch (InterruptedException e) {
                        }

                        this.waiting = false;
                    }
                }

                // Checked again because cancel may have run during the wait.
                if (!this.cancelled) {
                    BitmapEntry entry = (BitmapEntry) msg.obj;
                    // Entries that already hold a bitmap are skipped; what 0 only warms the
                    // file-byte cache for a later decode.
                    if (entry.getBitmap() == null) {
                        if (msg.what == 0) {
                            BitmapManager.this.fileCache.readBytes(entry.path);
                        } else {
                            Bitmap bit = BitmapManager.this.loadScaled(entry.path, entry.scale);
                            if (bit != null) {
                                // The manager lock orders this step with stopDecoder, which
                                // cancels under the same lock, so a bitmap finished after cancel
                                // is recycled instead of stored.
                                synchronized (BitmapManager.this) {
                                    if (this.cancelled) {
                                        bit.recycle();
                                    } else {
                                        entry
                                                .setBitmap(bit);
                                        BitmapManager.this.postRefresh(entry.path, entry.scale, true);
                                    }
                                }
                            }
                        }
                    }

                }
            }
        }

        /**
         * Clears the flag as well as notifying, so a message that has not reached its wait yet
         * skips it too.
         */
        public void wake() {
            synchronized (this) {
                this.waiting = false;
                this.notify();
            }
        }

        public void scheduleDelay(long time) {
            synchronized (this) {
                this.waiting = true;
                this.delayMs = time;
            }
        }

        public void cancel(boolean value) {
            synchronized (this) {
                this.cancelled = value;
                this.wake();
                // Only preload messages are removed; queued decode messages still arrive but end
                // at the cancelled check.
                this.removeMessages(0);
            }
        }
    }

    class ScheduleHandler extends Handler {
        public void cancelRequests(boolean b) {
            throw null;
        }
    }
}
