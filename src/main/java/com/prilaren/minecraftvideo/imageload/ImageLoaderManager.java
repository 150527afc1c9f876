/*
 * Holds one Volley ImageLoader, reached through the static instance, which is created eagerly when
 * the class loads. UtilsInitiator's application context must therefore be ready before this class
 * is first touched. NetworkImageViews bind to the loader through loadImage. Volley consults the
 * memory cache through getBitmap and stores decoded results through putBitmap.
 */
package com.prilaren.minecraftvideo.imageload;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.prilaren.common.init.UtilsInitiator;

/**
 * Loads thumbnails with Volley, keeping recent bitmaps in a 4 MB memory cache.
 */
public class ImageLoaderManager {
    public static final ImageLoaderManager instance = new ImageLoaderManager();

    private static final int CacheBytes = 4 * 1024 * 1024;

    private final ImageLoader imageLoader;

    private ImageLoaderManager() {
        RequestQueue queue = Volley.newRequestQueue(UtilsInitiator.instance.getApplicationContext());
        final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(CacheBytes) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Sizes entries in bytes, so the 4 MB limit counts bitmap memory rather than
                // entries. A 512 by 512 ARGB_8888 bitmap takes 1 MB, so four of them fit.
                return value.getByteCount();
            }
        };
        imageLoader = new ImageLoader(queue, new ImageLoader.ImageCache() {
            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    public void loadImage(NetworkImageView view, String url) {
        view.setImageUrl(url, imageLoader);
    }
}
