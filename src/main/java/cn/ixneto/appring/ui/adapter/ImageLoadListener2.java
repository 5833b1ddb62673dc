/*
 * Receives a Volley image response and shows the bitmap in the avatar view of the row holder it
 * was built with.
 */
package cn.ixneto.appring.ui.adapter;

import android.graphics.Bitmap;

import com.android.volley.Response;

class ImageLoadListener2 implements Response.Listener<Bitmap> {

    final BabyJsonAdapter.BabyJsonHolder holder;

    final BabyJsonAdapter outer;

    ImageLoadListener2(BabyJsonAdapter outer, BabyJsonAdapter.BabyJsonHolder hold){
        this.outer= outer;
        this.holder= hold;
    }

    @Override
    public void onResponse(Bitmap response) {
        holder.avatar.setImageBitmap(response);
    }
}
