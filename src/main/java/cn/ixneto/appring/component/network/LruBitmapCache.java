/*
 * Caches decoded bitmaps in memory for Volley's ImageLoader, keyed by URL, and evicts the least
 * recently used ones once their total byte size passes the limit.
 */
package cn.ixneto.appring.component.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.Log;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * A memory cache for an image (Bitmap).
 */
public class LruBitmapCache extends LruCache<String, Bitmap>
        implements ImageLoader.ImageCache {
    private final static String TAG = LruBitmapCache.class.getSimpleName();

    public LruBitmapCache(int maxSize) {
        super(maxSize);
    }

    public LruBitmapCache(Context ctx) {
        this(getCacheSize(ctx));
    }

    /**
     * Sizes the cache to three full screens at 4 bytes per pixel, e.g. 1080 x 1920 gives 8,294,400
     * bytes per screen and 24,883,200 bytes in all.
     */
    public static int getCacheSize(Context ctx) {
        final DisplayMetrics displayMetrics = ctx.getResources()
                .getDisplayMetrics();
        final int screenWidth = displayMetrics.widthPixels;
        final int screenHeight = displayMetrics.heightPixels;
        // 4 bytes per pixel 
        final int screenBytes = screenWidth * screenHeight * 4;
        Log.i(TAG, "getCacheSize=" + screenBytes * 3);
        return screenBytes * 3;
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        // Counts each entry in bytes so that it matches the byte-based limit.
        return value.getRowBytes() * value.getHeight();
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
