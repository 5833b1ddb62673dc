/*
 * Handles a downloaded avatar for a FamilyRecyclerAdapter row: rounds it into a circle, shows it
 * in the ImageView given at construction, recycles the downloaded original and caches the circle
 * under the request URL. The stored holder is not read here.
 */
package cn.ixneto.appring.chat.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import cn.ixneto.appring.preferences.AvatarBitmapCache;
import cn.ixneto.appring.utils.BitmapUtils;

import com.android.volley.Response;

class FamilyRecyclerBitmapListener implements Response.Listener<Bitmap> {
    final FamilyRecyclerAdapter.FamilyViewHolder holder;
    final ImageView imageView;
    final String url;

    FamilyRecyclerBitmapListener(FamilyRecyclerAdapter.FamilyViewHolder holder, ImageView imageView, String url) {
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
