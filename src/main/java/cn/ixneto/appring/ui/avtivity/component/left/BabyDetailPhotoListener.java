/*
 * Receives the downloaded baby photo from Volley and shows it, cropped to a circle, in the detail
 * screen's avatar view.
 */
package cn.ixneto.appring.ui.avtivity.component.left;

import android.graphics.Bitmap;

import cn.ixneto.appring.utils.RoundedBitmapUtils;

import com.android.volley.Response;

class BabyDetailPhotoListener implements Response.Listener<Bitmap> {

    final BabyDetailActivity activity;

    BabyDetailPhotoListener(BabyDetailActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onResponse(Bitmap response) {
        // A null bitmap is ignored, so whatever avatar is already shown stays in place.
        if (response != null) {
            activity.avatarImageView.setImageBitmap(RoundedBitmapUtils.toCircleBitmap(response));
            // The source bitmap is recycled once it has been converted; the view shows the bitmap
            // that toCircleBitmap returned.
            response.recycle();
        }
    }
}
