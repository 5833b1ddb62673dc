/*
 * Handles a Volley bitmap response for a friend avatar. It converts the download with
 * BitmapUtils.toAvatarBitmap, shows the result and frees the downloaded bitmap. It then caches the
 * converted bitmap under its URL, where FriendAdapter looks avatars up.
 */
package cn.ixneto.appring.chat.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.Response;

import cn.ixneto.appring.preferences.AvatarBitmapCache;
import cn.ixneto.appring.utils.BitmapUtils;

class BitmapResponseListener implements Response.Listener<Bitmap> {
    final FriendRecyclerAdapter.FriendViewHolder holder;
    final ImageView imageView;
    final String imageUrl;

    BitmapResponseListener(FriendRecyclerAdapter.FriendViewHolder holder, ImageView imageView, String imageUrl) {
        this.holder = holder;
        this.imageView = imageView;
        this.imageUrl = imageUrl;
    }

    @Override
    public void onResponse(Bitmap response) {
        Bitmap bitmap = BitmapUtils.toAvatarBitmap(response);
        imageView.setImageBitmap(bitmap);
        // The source is recycled only after the converted bitmap has been set on the view; only
        // that converted bitmap is displayed and cached.
        response.recycle();
        AvatarBitmapCache.getInstance().put(imageUrl, bitmap);
    }
}
