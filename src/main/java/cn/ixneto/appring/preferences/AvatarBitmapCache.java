/*
 * Serves avatar bitmaps through the MemoryBitmapCache interface, but passes every get, put, remove
 * and load on to the app-wide DiskBitmapCache instead of holding bitmaps itself. Each string key
 * is wrapped by buildKey into an ImageRequest with the same fixed size, so a put and a later get
 * for one URL reach the same disk entry. The single instance is created lazily with double-checked
 * locking.
 */
package cn.ixneto.appring.preferences;

import android.graphics.Bitmap;

import cn.ixneto.appring.app.startup.RingApplication;
import cn.ixneto.appring.bitmapcache.DiskBitmapCache;
import cn.ixneto.appring.bitmapcache.ImageRequest;
import cn.ixneto.appring.bitmapcache.MemoryBitmapCache;

public class AvatarBitmapCache implements MemoryBitmapCache {

    private static AvatarBitmapCache instance;
    private AvatarBitmapCache() {
    }

    public static AvatarBitmapCache getInstance() {
        if (instance == null) {
            synchronized (AvatarBitmapCache.class) {
                if (instance == null) {
                    instance = new AvatarBitmapCache();
                }
            }
        }
        return instance;
    }

    @Override
    public Bitmap get(String key) {
        // A null key returns null without touching the disk cache.
        if (key == null) return null;
        ImageRequest imageRequest = buildKey(key);
        return DiskBitmapCache.getInstance(RingApplication.getInstance()).getBitmap(imageRequest);
    }

    @Override
    public void remove(String key) {
        if (key == null) return;
        ImageRequest imageRequest = buildKey(key);
        DiskBitmapCache.getInstance(RingApplication.getInstance()).removeBitmap(imageRequest);
    }

    @Override
    public void put(String key, Bitmap bitmap) {
        // Does nothing when either argument is null, so no empty entry is ever written.
        if (bitmap == null || key == null) return;
        ImageRequest imageRequest = buildKey(key);
        DiskBitmapCache.getInstance(RingApplication.getInstance()).putBitmap(imageRequest, bitmap);
    }

    /**
     * Same as put, with the same null checks.
     */
    public void putBitmap(String key, Bitmap bitmap) {
        put(key, bitmap);
    }

    /**
     * Unlike get, this forwards a rounding flag to loadBitmapFromDisk.
     */
    public Bitmap loadBitmap(String key, boolean roundBitmap) {
        if (key == null) return null;
        ImageRequest imageRequest = buildKey(key);
        return DiskBitmapCache.getInstance(RingApplication.getInstance()).loadBitmapFromDisk(imageRequest, roundBitmap);
    }

    // 头像按80x80请求
    private ImageRequest buildKey(String key) {
        return new ImageRequest(key, 80, 80);
    }

}
