/*
 * Handles a Volley bitmap response for an avatar: it converts the bitmap with
 * RoundedBitmapUtils.toCircleBitmap, shows the result in the held ImageView, recycles the received
 * bitmap, and stores the converted one in the AvatarLoader singleton under the request url string.
 */
package cn.ixneto.appring.chat.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.Response;

import cn.ixneto.appring.data.AvatarLoader;
import cn.ixneto.appring.utils.RoundedBitmapUtils;

class AvatarLoadListener implements Response.Listener<Bitmap> {
    final VerifyMsgAdapter.VerifyMsgHolder adapter;
    final ImageView imageView;
    final String url;

    AvatarLoadListener(VerifyMsgAdapter.VerifyMsgHolder adapter, ImageView imageView, String url) {
        this.adapter = adapter;
        this.imageView = imageView;
        this.url = url;
    }

    @Override
    public void onResponse(Bitmap bitmap) {
        Bitmap bm = RoundedBitmapUtils.toCircleBitmap(bitmap);
        imageView.setImageBitmap(bm);
        bitmap.recycle();

        AvatarLoader loader = AvatarLoader.getInstance();
        //引用String作为key

        loader.storeBitmap(url, bm);
    }
}
