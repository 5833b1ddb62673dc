/*
 * Decodes one request's disk-cache entry through decodeWith. DiskBitmapCache.loadBitmapFromDisk
 * creates it and calls decode, which receives no target size.
 */
package cn.ixneto.appring.bitmapcache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nostra13.universalimageloader.utils.IoUtils;
import cn.ixneto.appring.guardian.BitmapDecoder;

import java.io.InputStream;

/**
 * 从磁盘缓存读取bitmap
 */
class StreamDecodeTask extends BitmapDecoder {

    final DiskBitmapCache cache;
    final ImageRequest request;

    StreamDecodeTask(DiskBitmapCache cache, ImageRequest request) {
        this.cache = cache;
        this.request = request;
    }

    @Override
    public Bitmap decodeWith(BitmapFactory.Options opts) {
        // opts is passed unchanged to BitmapFactory.decodeStream. The stream from openStream is
        // closed here whether or not decoding produced a bitmap.
        InputStream input = cache.openStream(request.getCacheKey());
        Bitmap bitmap = BitmapFactory.decodeStream(input, null, opts);
        IoUtils.closeSilently(input);
        return bitmap;
    }
}
