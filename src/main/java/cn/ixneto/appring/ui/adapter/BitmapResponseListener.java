package cn.ixneto.appring.ui.adapter;

import android.graphics.Bitmap;

import com.android.volley.Response;

/**
 * Volley bitmap listener tied to one GuardianAdapter given at construction.
 */
class BitmapResponseListener implements Response.Listener<Bitmap> {

    final GuardianAdapter owner;

    BitmapResponseListener(GuardianAdapter owner) {
        this.owner = owner;
    }
    @Override
    public void onResponse(Bitmap response) {
    }
}
