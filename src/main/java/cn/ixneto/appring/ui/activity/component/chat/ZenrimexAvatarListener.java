/*
 * Volley bitmap listener for the incoming call screen that shows the fetched image, converted to
 * avatar form, in the icon image, or the default guardian avatar when the bitmap is null.
 */
package cn.ixneto.appring.ui.activity.component.chat;

import android.graphics.Bitmap;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.BitmapUtils;

import com.android.volley.Response;

class ZenrimexAvatarListener implements Response.Listener<Bitmap> {
    final ZenrimexCallActivity activity;

    ZenrimexAvatarListener(ZenrimexCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Bitmap response) {
        if (response != null) {
            this.activity.iconImage.setImageBitmap(BitmapUtils.toAvatarBitmap(response));
            // The original is recycled after conversion.
            response.recycle();
            return;
        }
        this.activity.iconImage.setImageResource(R.drawable.default_guardian_avatar);
    }
}
