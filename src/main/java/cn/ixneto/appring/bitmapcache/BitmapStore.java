/*
 * Declares get, put and remove of one bitmap, each keyed by an ImageRequest; DiskBitmapCache
 * implements it.
 */
package cn.ixneto.appring.bitmapcache;

import android.graphics.Bitmap;

/**
 * 支持缓存的存储器接口
 * <p>
 */

public interface BitmapStore {
    Bitmap getBitmap(ImageRequest request);
    void putBitmap(ImageRequest request, Bitmap bitmap);
    void removeBitmap(ImageRequest request);
}
