/*
 * Receives a downloaded avatar for a ContactAdapter row. If the row is still bound to the
 * requested URL, the bitmap is cut into a circle and shown. The downloaded original is then
 * recycled, and the circle is cached under the URL so later binds skip the download.
 */
package cn.ixneto.appring.chat.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import cn.ixneto.appring.preferences.AvatarBitmapCache;
import cn.ixneto.appring.utils.BitmapUtils;

import com.android.volley.Response;

class ContactBitmapListener implements Response.Listener<Bitmap> {
    final ContactAdapter.ContactViewHolder holder;
    final ImageView imageView;
    final String url;

    ContactBitmapListener(ContactAdapter.ContactViewHolder holder, ImageView imageView, String url) {
        this.holder = holder;
        this.imageView = imageView;
        this.url = url;
    }

    @Override
    public void onResponse(Bitmap bitmap) {
        // A reply for a URL the row no longer shows is dropped.
        if (!url.equals(holder.currentUrl)) {
            return;
        }
        Bitmap circleBitmap = BitmapUtils.toCircleBitmap(bitmap);
        imageView.setImageBitmap(circleBitmap);
        bitmap.recycle();
        AvatarBitmapCache.getInstance().put(url, circleBitmap);
    }
}
