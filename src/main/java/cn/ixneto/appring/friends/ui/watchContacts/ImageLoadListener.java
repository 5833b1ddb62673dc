/*
 * Volley success callback that shows a downloaded avatar and caches it under its URL. The same
 * copy goes to both the view and the cache, and the response bitmap is recycled right after
 * copying.
 */
package cn.ixneto.appring.friends.ui.watchContacts;

import android.graphics.Bitmap;
import android.widget.ImageView;

import cn.ixneto.appring.preferences.AvatarBitmapCache;
import cn.ixneto.appring.utils.BitmapUtils;

import com.android.volley.Response;

class ImageLoadListener implements Response.Listener<Bitmap> {
	final FamilyDetailActivity activity;
	final ImageView imageView;
	final String imageUrl;

	ImageLoadListener(FamilyDetailActivity activity, ImageView imageView, String imageUrl) {
		this.activity = activity;
		this.imageView = imageView;
		this.imageUrl = imageUrl;
	}

	@Override
	public void onResponse(Bitmap response) {
		Bitmap copy = BitmapUtils.copyBitmap(response);
		imageView.setImageBitmap(copy);
		response.recycle();
		AvatarBitmapCache.getInstance().put(imageUrl, copy);
	}
}
