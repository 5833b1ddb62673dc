/*
 * Handles a finished avatar download for a chat holder. The bitmap is scaled, shown in the given
 * image view and cached under its URL, and the unscaled original is recycled. The holder reference
 * is stored, but the callback does not use it.
 */
package cn.ixneto.appring.chat.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.Response;

import cn.ixneto.appring.preferences.AvatarBitmapCache;
import cn.ixneto.appring.utils.BitmapUtils;

class ChildImageListener implements Response.Listener<Bitmap> {

    final ChatAdapter.BaseHolder holder;
    final ImageView imageView;
    final String url;

    ChildImageListener( ChatAdapter.BaseHolder baseHolder, ImageView imageView, String url) {
        this.holder = baseHolder;
        this.imageView = imageView;
        this.url = url;
    }

    @Override
    public void onResponse(Bitmap bitmap) {
        Bitmap scaled = BitmapUtils.scaleBitmap( bitmap);
        this.imageView.setImageBitmap( scaled);
        bitmap.recycle();
        AvatarBitmapCache.getInstance().put(this.url, scaled);
    }
}
