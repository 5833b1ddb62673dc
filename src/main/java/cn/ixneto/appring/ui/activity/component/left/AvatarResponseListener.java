/*
 * Shows a downloaded bitmap as the detail activity's avatar after converting it with
 * BitmapUtils.toAvatarBitmap. A null bitmap is ignored.
 */
package cn.ixneto.appring.ui.activity.component.left;

import android.graphics.Bitmap;

import cn.ixneto.appring.utils.BitmapUtils;

import com.android.volley.Response;

class AvatarResponseListener implements Response.Listener<Bitmap> {
    final BabyDetailActivity activity;

    AvatarResponseListener(BabyDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Bitmap response) {
        if (response != null) {
            activity.avatarImageView.setImageBitmap(BitmapUtils.toAvatarBitmap(response));
            // The source is recycled right after conversion, so toAvatarBitmap has to return a
            // different bitmap instance than it was given.
            response.recycle();
        }
    }
}
