/*
 * Completes an avatar download for a CallChargeAdapter row. The fetched bitmap is scaled and shown
 * in the row's image view, and the unscaled original is recycled. The scaled copy is stored in the
 * shared avatar cache under its URL, where later binds find it.
 */
package cn.ixneto.appring.chat.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.Response;

import cn.ixneto.appring.preferences.AvatarBitmapCache;
import cn.ixneto.appring.utils.BitmapUtils;

class CallChargeImageListener implements Response.Listener<Bitmap> {

    final CallChargeAdapter.ChargeHolder holder;
    final ImageView imageView;
    final String url;

    CallChargeImageListener(CallChargeAdapter.ChargeHolder holder, ImageView imageView, String url) {this.holder = holder;
        this.imageView = imageView;
        this.url=url;
    }

    @Override
    public void onResponse(Bitmap bitmap) {
        Bitmap scaled = BitmapUtils.scaleBitmap( bitmap);
        imageView.setImageBitmap( scaled);
        bitmap.recycle();
        //加入缓存
        AvatarBitmapCache.getInstance().put(url, scaled);
    }
}
