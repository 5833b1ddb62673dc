/*
 * Volley success listener for one image URL: it turns the downloaded bitmap into a circular one,
 * stores that in the DataManager, recycles the downloaded bitmap, notifies that URL's avatar
 * observers and caches the round bitmap in the shared AvatarLoader.
 */
package cn.ixneto.appring.app;

import android.graphics.Bitmap;

import cn.ixneto.appring.data.AvatarLoader;
import cn.ixneto.appring.utils.RoundedBitmapUtils;

import com.android.volley.Response;

class AvatarResponseListener implements Response.Listener<Bitmap> {
    AvatarResponseListener(DataManager manager, String imageUrl) {
        super();
        this.dataManager = manager;
        this.imageUrl = imageUrl;
    }

    @Override
    public void onResponse(Bitmap response) {
        // 将下载的图片转换为圆形
        Bitmap roundBitmap = RoundedBitmapUtils.toCircleBitmap(response);
        this.dataManager.putAvatar(this.imageUrl, roundBitmap);
        //这里需要回收原来的bitmap
        response.recycle();
        this.dataManager.notifyAvatarObserver(this.imageUrl, roundBitmap);

        // 缓存到Loader 里
        AvatarLoader.getInstance().storeBitmap(this.imageUrl, roundBitmap);
    }

    final DataManager dataManager;
    final String imageUrl;
}
