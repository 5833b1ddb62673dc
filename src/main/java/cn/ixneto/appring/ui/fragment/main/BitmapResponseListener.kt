/*
 * Receives a downloaded avatar bitmap, converts it with BitmapUtils.toDisplayBitmap, shows it in
 * the optional ImageView and caches the converted bitmap under cacheKey.
 */
package cn.ixneto.appring.ui.fragment.main

import android.graphics.Bitmap
import android.widget.ImageView
import cn.ixneto.appring.preferences.AvatarBitmapCache
import cn.ixneto.appring.utils.BitmapUtils
import com.android.volley.Response

internal class BitmapResponseListener(private  val imageView: ImageView?, private  val cacheKey: String) :
    Response.Listener<Bitmap> {

    override fun onResponse(bitmap: Bitmap?) {
        val drawBitmap = BitmapUtils.toDisplayBitmap(bitmap)
        imageView?.setImageBitmap(drawBitmap)
        bitmap!!.recycle()

        // The cache is filled even when imageView is null.
        AvatarBitmapCache.getInstance().put(cacheKey, drawBitmap)
    }

}
