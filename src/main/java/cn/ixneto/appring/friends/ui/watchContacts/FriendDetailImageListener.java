/*
 * Receives a downloaded avatar bitmap, shows a circular copy in the given ImageView and caches
 * that circular bitmap under its URL in AvatarBitmapCache.
 */
package cn.ixneto.appring.friends.ui.watchContacts;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.Response;

import cn.ixneto.appring.utils.BitmapUtils;
import cn.ixneto.appring.preferences.AvatarBitmapCache;

class FriendDetailImageListener implements Response.Listener<Bitmap> {
    final FriendDetailActivity activity;
    final ImageView imageView;
    final String imageUrl;

    FriendDetailImageListener(FriendDetailActivity activity, ImageView imageView, String imageUrl) {
        this.activity = activity;
        this.imageView = imageView;
        this.imageUrl = imageUrl;
    }

    @Override
    public void onResponse(Bitmap response) {
        Bitmap circleBitmap = BitmapUtils.toCircleBitmap(response);
        imageView.setImageBitmap(circleBitmap);
        // The source bitmap is recycled here; only circleBitmap is displayed and cached, and
        // response must not be used after this point.
        response.recycle();

        final AvatarBitmapCache avatarBitmapCache = AvatarBitmapCache.getInstance();
        avatarBitmapCache.put(imageUrl, circleBitmap);
    }
}
