/*
 * Finishes an icon download for a chat list row. A non-null bitmap is scaled and stored in the
 * adapter's cache. It is then shown only if the row's icon is still tagged with this URL, so a row
 * recycled for another entry keeps its newer image. A null result is ignored.
 */
package cn.ixneto.appring.chat.adapter;

import android.graphics.Bitmap;

import com.android.volley.Response;

import cn.ixneto.appring.utils.BitmapUtils;

class ListImageListener implements Response.Listener<Bitmap> {

    final ChatListAdapter outer;
    final String url;
    final ChatListAdapter.ChatListViewHolder holder;

    ListImageListener( ChatListAdapter chatListAdapter, String url, ChatListAdapter.ChatListViewHolder chatListViewHolder) {
        this.outer = chatListAdapter;
        this.url = url;
        this.holder = chatListViewHolder;
    }

    @Override
    public void onResponse(Bitmap bitmap) {
        if (bitmap != null) {
            Bitmap scaled = BitmapUtils.scaleBitmap( bitmap);
            this.outer.bitmapCache.put(this.url, scaled);
            String tag = (String) this.holder.icon.getTag();
            if (this.url.equals(tag)) {
                this.holder.icon.setImageBitmap(scaled);
            }
            bitmap.recycle();
        }
    }
}
