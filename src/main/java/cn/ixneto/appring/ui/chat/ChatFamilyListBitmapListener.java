/*
 * Receives a downloaded avatar bitmap, converts it with BitmapUtils.convert and shows the result
 * in the family list activity's avatar image.
 */
package cn.ixneto.appring.ui.chat;

import android.graphics.Bitmap;

import cn.ixneto.appring.utils.BitmapUtils;

import com.android.volley.Response;

class ChatFamilyListBitmapListener implements Response.Listener<Bitmap> {

    final ChatFamilyListActivity activity;

    ChatFamilyListBitmapListener(ChatFamilyListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Bitmap response) {
        if (response == null) {
            return;
        }
        activity.avatarImage.setImageBitmap(BitmapUtils.convert(response));
        // The source bitmap is recycled once converted, so it must not be used after this line; a
        // null response never reaches this point.
        response.recycle();
    }

}
