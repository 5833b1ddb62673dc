/*
 * Receives a downloaded avatar bitmap from a Volley image request and converts it with
 * BitmapUtils. It stores the result under the image URL in the DataManager memory cache and in the
 * local AvatarBitmapCache, and tells avatar observers between those two stores.
 */
package cn.ixneto.appring.app;

import android.graphics.Bitmap;

import cn.ixneto.appring.preferences.AvatarBitmapCache;
import cn.ixneto.appring.utils.BitmapUtils;

import com.android.volley.Response;

/**
 * 头像下载侦听器
 */
class AvatarLoadListener implements Response.Listener<Bitmap> {
    final DataManager dataManager;
    final String imageUrl;

    AvatarLoadListener(DataManager dataManager, String imageUrl) {
        this.dataManager = dataManager;
        this.imageUrl = imageUrl;
    }

    @Override
    public void onResponse(Bitmap response) {
        // Relies on toAvatarBitmap returning a separate bitmap, because the source bitmap is
        // recycled below and only the converted one is kept.
        Bitmap decompressBitmap = BitmapUtils.toAvatarBitmap(response);

        dataManager.putAvatar(imageUrl, decompressBitmap);
        response.recycle();//处理后的图片存入缓存，原始图片回收掉

        dataManager.notifyAvatarObserver(imageUrl, decompressBitmap);

        //头像本地写入缓存
        AvatarBitmapCache.getInstance().put(imageUrl,decompressBitmap);
    }
}
