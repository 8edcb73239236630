/*
 * Sizes are counted in kilobytes on both sides. The limit is an eighth of the maximum heap, so 256
 * MB gives 32768 KB, and each bitmap counts getByteCount()/1024. Once the total passes the limit,
 * the least recently used bitmaps are evicted.
 */
package com.ixraria.city.utilities;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Purpose    : In-memory cache of the images that Volley's ImageLoader fetches.
 */
public class BitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    public BitmapCache() {
        super((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return value.getByteCount() / 1024;
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }
}
