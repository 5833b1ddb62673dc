package cn.ixneto.appring.ui.adapter;

import android.graphics.Bitmap;

import com.android.volley.Response;

/**
 * Volley bitmap listener tied to one GuardianAdapter given at construction. It caches the avatar
 * under the URL it was requested for and redraws the list, so the row picks it from the cache.
 */
class GuardianImageListener implements Response.Listener<Bitmap> {

    final GuardianAdapter owner;
    final String imageUrl;

    GuardianImageListener(GuardianAdapter owner, String imageUrl) {
        this.owner = owner;
        this.imageUrl = imageUrl;
    }
    @Override
    public void onResponse(Bitmap response) {
        owner.mBitMapCache.put(imageUrl, response);
        owner.notifyDataSetChanged();
    }
}
