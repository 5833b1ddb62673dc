/*
 * Handles a successful avatar download from Volley. It converts the bitmap with
 * BitmapUtils.toShaderBitmap, shows the result and caches it under its URL.
 */
package cn.ixneto.appring.chat.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import cn.ixneto.appring.preferences.AvatarBitmapCache;
import cn.ixneto.appring.utils.BitmapUtils;

import com.android.volley.Response;

class BitmapLoadListener implements Response.Listener<Bitmap> {
    final VerifyMsgAdapter.VerifyMsgHolder holder;
    final ImageView image;
    final String url;

    BitmapLoadListener(VerifyMsgAdapter.VerifyMsgHolder holder, ImageView image, String url) {
        this.holder = holder;
        this.image = image;
        this.url = url;
    }

    @Override
    public void onResponse(Bitmap bitmap) {
        Bitmap shaderBitmap = BitmapUtils.toShaderBitmap(bitmap);
        image.setImageBitmap( shaderBitmap );
        // The source is recycled only after conversion, and only the converted bitmap is shown and
        // cached.
        bitmap.recycle();
        AvatarBitmapCache.getInstance().put(url, shaderBitmap);
    }
}
