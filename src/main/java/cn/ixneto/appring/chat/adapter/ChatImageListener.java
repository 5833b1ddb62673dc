/*
 * When a Volley image download finishes, puts the bitmap unscaled into the chat picture holder's
 * view and caches it in the shared avatar cache under the request URL.
 */
package cn.ixneto.appring.chat.adapter;

import android.graphics.Bitmap;

import com.android.volley.Response;

import cn.ixneto.appring.preferences.AvatarBitmapCache;

class ChatImageListener implements Response.Listener<Bitmap> {

    final ChatAdapter.PicHolder holder;
    final String url;

    ChatImageListener( ChatAdapter.PicHolder picHolder, String url) {
        this.holder = picHolder;
        this.url = url;
    }

    @Override
    public void onResponse(Bitmap bitmap) {
        this.holder.picView.setImageBitmap(bitmap);
        AvatarBitmapCache.getInstance().put(this.url, bitmap);
    }
}
