/*
 * Decodes one request's disk-cache entry through the BitmapDecoder hook decodeWith.
 * DiskBitmapCache.getBitmap creates it and calls decodeSampled with the request's width and
 * height.
 */
package cn.ixneto.appring.bitmapcache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nostra13.universalimageloader.utils.IoUtils;
import cn.ixneto.appring.guardian.BitmapDecoder;

import java.io.InputStream;

/**
 * 从磁盘缓存读取并按参数解析bitmap
 */
class DiskDecodeTask extends BitmapDecoder {

    final DiskBitmapCache cache;
    final ImageRequest request;

    DiskDecodeTask(DiskBitmapCache cache, ImageRequest request) {
        this.cache = cache;
        this.request = request;
    }

    @Override
    public Bitmap decodeWith(BitmapFactory.Options opts) {
        // A fresh stream is opened on each call and closed after decoding, so every decodeWith
        // call reads the entry from its start.
        InputStream input = cache.openStream(request.getCacheKey());
        Bitmap bitmap = BitmapFactory.decodeStream(input, null, opts);
        IoUtils.closeSilently(input);
        return bitmap;
    }
}
