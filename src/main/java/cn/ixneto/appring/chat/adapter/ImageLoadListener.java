/*
 * Handles a successful Volley bitmap response. It transforms the downloaded bitmap, shows the
 * result in the given ImageView, and stores that result in the shared avatar cache under the key.
 */
package cn.ixneto.appring.chat.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.Response;

import cn.ixneto.appring.preferences.AvatarBitmapCache;
import cn.ixneto.appring.utils.BitmapUtils;

class ImageLoadListener implements Response.Listener<Bitmap> {

    final FriendAdapter.FriendViewHolder holder;
    final ImageView view;
    final String key;

    ImageLoadListener(FriendAdapter.FriendViewHolder holder, ImageView view, String key) {
        this.holder = holder;
        this.view = view;
        this.key = key;
    }

    @Override
    public void onResponse(Bitmap response) {
        Bitmap bitmap = BitmapUtils.transform(response);
        view.setImageBitmap(bitmap);
        // Recycling the downloaded bitmap here relies on transform returning a different bitmap
        // object, because the view and the cache both keep the result.
        response.recycle();
        AvatarBitmapCache.getInstance().put(key, bitmap);
    }
}
