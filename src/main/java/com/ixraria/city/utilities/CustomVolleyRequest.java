/*
 * Keeps one lazily created image-loading setup. It pairs its own Volley RequestQueue, backed by a
 * 10 MiB disk cache in the app cache directory, with an in-memory bitmap cache keyed by URL.
 * Callers obtain it through getInstance and use only the ImageLoader.
 */
package com.ixraria.city.utilities;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.collection.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;

public class CustomVolleyRequest {

    private static CustomVolleyRequest instance;
    /**
     * Assigned before createRequestQueue runs, because that method reads the cache directory from
     * it.
     */
    private static Context appContext;
    private final ImageLoader imageLoader;
    private RequestQueue requestQueue;

    /**
     * The context from the first getInstance call is kept; contexts passed later are ignored.
     */
    private CustomVolleyRequest(Context context) {
        appContext = context;
        requestQueue = createRequestQueue();
        imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache()
        {
            // With LruCache's default sizing each bitmap counts as one, so at most 20 bitmaps are
            // held regardless of their byte size.
            private final LruCache<String, Bitmap> bitmapCache = new LruCache<>(20);

            @Override
            public Bitmap getBitmap(String url)
            {
                return bitmapCache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap)
            {
                bitmapCache.put(url, bitmap);
            }
        });
    }

    private RequestQueue createRequestQueue()
    {
        if (requestQueue == null) {
            DiskBasedCache cache = new DiskBasedCache(appContext.getCacheDir(), 10 * 1024 * 1024);
            BasicNetwork network = new BasicNetwork(new HurlStack());
            requestQueue = new RequestQueue(cache,network);
            // A queue built directly, not through Volley.newRequestQueue, has to be started here
            // or its requests never run.
            requestQueue.start();
        }

        return requestQueue;
    }

    public static synchronized CustomVolleyRequest getInstance(Context context) {
        if (instance == null) {
            instance = new CustomVolleyRequest(context);
        }
        return instance;
    }

    public ImageLoader getImageLoader() {
        return this.imageLoader;
    }

}
