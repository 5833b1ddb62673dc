/*
 * Handles a downloaded avatar for a FamilyIconAdapter cell: rounds it into a circle, shows it in
 * the given ImageView, recycles the original and caches the circle under the URL. It never reads
 * the holder; the holder prevents stale replies by cancelling its request.
 */
package cn.ixneto.appring.chat.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import cn.ixneto.appring.preferences.AvatarBitmapCache;
import cn.ixneto.appring.utils.BitmapUtils;

import com.android.volley.Response;

class FamilyIconBitmapListener implements Response.Listener<Bitmap> {
    final FamilyIconAdapter.FamilyIconViewHolder holder;
    final ImageView imageView;
    final String url;

    FamilyIconBitmapListener(FamilyIconAdapter.FamilyIconViewHolder holder, ImageView imageView, String url) {
        this.holder = holder;
        this.imageView = imageView;
        this.url = url;
    }

    @Override
    public void onResponse(Bitmap bitmap) {
        Bitmap circleBitmap = BitmapUtils.toCircleBitmap(bitmap);
        imageView.setImageBitmap(circleBitmap);
        bitmap.recycle();
        AvatarBitmapCache.getInstance().put(url, circleBitmap);
    }
}
