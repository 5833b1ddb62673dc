/*
 * Loads an image URL into a view with Glide, with the request bound to the given context.
 */
package cn.ixneto.appring.common.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImageLoader2 {
    public static void display(Context context, String url, ImageView view) {
        Glide.with(context).load(url).into(view);
    }
}
