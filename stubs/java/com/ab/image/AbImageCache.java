package com.ab.image;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Replacement for AndBase's AbImageCache (AndBase is not served by any registry): the memory cache of the images
 * AbImageLoader has shown, keyed by url, up to an eighth of the heap.
 */
public class AbImageCache {

    private static final AbImageCache INSTANCE = new AbImageCache();

    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public static AbImageCache getInstance() {
        return INSTANCE;
    }

    public Bitmap getBitmap(String key) {
        return key == null ? null : cache.get(key);
    }

    void putBitmap(String key, Bitmap bitmap) {
        cache.put(key, bitmap);
    }

    public void clearBitmap() {
        cache.evictAll();
    }
}
