/*
 * Declares a string-keyed in-memory bitmap cache with put, get and remove, plus a default size of
 * 80 by 80.
 */
package cn.ixneto.appring.bitmapcache;

import android.graphics.Bitmap;

/**
 * 内存缓存接口
 * <p>
 * 极简的MemoryCache接口， 实现该接口类可以很方便的成为内存缓存
 *
 */

public interface MemoryBitmapCache {

    int DEFAULT_WIDTH = 80;
    int DEFAULT_HEIGHT = 80;

    void put(String key, Bitmap bitmap);
    Bitmap get(String key);
    void remove(String key);
}
