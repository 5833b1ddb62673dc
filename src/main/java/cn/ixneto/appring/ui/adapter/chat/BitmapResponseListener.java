/*
 * Handles a finished Volley avatar download. It converts the bitmap with
 * BitmapUtils.toAvatarBitmap, shows the result in the given ImageView and caches the converted
 * bitmap under its URL.
 */
package cn.ixneto.appring.ui.adapter.chat;

import android.graphics.Bitmap;
import android.widget.ImageView;

import cn.ixneto.appring.preferences.AvatarBitmapCache;
import cn.ixneto.appring.utils.BitmapUtils;

import com.android.volley.Response;

class BitmapResponseListener implements Response.Listener<Bitmap> {
	final ChatAdapter.MessageViewHolder holder;
	final ImageView imageView;
	final String url;

	BitmapResponseListener(ChatAdapter.MessageViewHolder holder, ImageView imageView, String url) {
		this.holder = holder;
		this.imageView = imageView;
		this.url = url;
	}

	@Override
	public void onResponse(Bitmap response) {
		Bitmap centered = BitmapUtils.toAvatarBitmap(response);
		imageView.setImageBitmap(centered);

		// The raw bitmap is recycled only after toAvatarBitmap has been given it; recycling
		// earlier would pass it a recycled bitmap.
		response.recycle();

		AvatarBitmapCache.getInstance().putBitmap(url, centered);
	}
}
