/*
 * Loads images into ImageViews through Glide, with displayImage overloads that differ in model
 * type (File, Uri, String url, resource id or any Object) and in the options they expose. Most
 * fuller overloads share one path: return when the context is a finishing Activity (several also
 * check isDestroyed), return on a null model or zero resource id, and create the RequestBuilder
 * inside a try so a throwing Glide.with or load abandons the call. They then build RequestOptions
 * from the nonzero resource ids and start the request only when an ImageView is given. The short
 * overloads pass their arguments straight to Glide without these checks.
 */
package cn.seldatra.android.opensdk.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import cn.seldatra.android.opensdk.lib.R;

import java.io.File;
import java.util.Locale;

public class ImageLoader {
    /**
     * Set on the first getInstance call and returned on every later one.
     */
    private static ImageLoader imageLoader;

    /**
     * The class keeps no state besides this instance, so every method behaves the same whoever
     * obtained it.
     */
    public static ImageLoader getInstance() {
        if (imageLoader == null) {
            imageLoader = new ImageLoader();
        }
        return imageLoader;
    }

    /**
     * Loads a local File; width and height override the decode size only when both are nonzero, so
     * 300 by 0 leaves sizing to Glide, and a null transform or listener is simply not set.
     */
    public void displayImage(Context context, File model, ImageView imgView, int emptyRes,
                             int failRes, int width, int height, BitmapTransformation transform,
                             RequestListener normalRequestListener) {
        try {
            // A context that is not an Activity throws ClassCastException here, which is swallowed
            // so the load proceeds; only a finishing Activity ends the call.
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return;
            }
        } catch (Exception e) {

        }

        if (model == null) {
            return;
        }

        RequestBuilder<Drawable> builder;
        try {
            // If Glide.with or load throws, the trace is printed and imgView is left untouched.
            builder = Glide.with(context).load(model);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        RequestOptions options = new RequestOptions();
        // A nonzero emptyRes becomes the placeholder with a cross-fade; options.dontAnimate() is applied only when it is 0.
        if (emptyRes != 0) {
            options.placeholder(emptyRes);
            builder.transition(DrawableTransitionOptions.withCrossFade());
        } else {
            options.dontAnimate();
        }
        if (failRes != 0) {
            options.error(failRes);
        }
        if (width != 0 && height != 0) {
            options.override(width, height);
        }
        if (transform != null) {
            options.transform(transform);
        }
        if (normalRequestListener != null) {
            builder.listener(normalRequestListener);
        }

        // into is what starts the request, so with a null imgView nothing loads and the listener
        // is never called.
        if (imgView != null) {
            builder.apply(options).into(imgView);
        }
    }

    /**
     * No lifecycle or null checks; the Uri loads with Glide's default options.
     */
    public void displayImageWithoutTrans(Context context, Uri uri,
                                         ImageView imgView) {
        Glide.with(context).load(uri)
                .into(imgView);
    }

    /**
     * Same steps as the File overload, with a Uri as the model.
     */
    public void displayImage(Context context, Uri uri,
                             ImageView imgView, int emptyRes, int failRes,
                             int width, int height, BitmapTransformation transform,
                             RequestListener normalRequestListener) {

        try {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return;
            }
        } catch (Exception e) {

        }

        if (uri == null) {
            return;
        }

        RequestBuilder<Drawable> builder;
        try {
            builder = Glide.with(context).load(uri);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        RequestOptions options = new RequestOptions();
        if (emptyRes != 0) {
            options.placeholder(emptyRes);
            builder.transition(DrawableTransitionOptions.withCrossFade());
        } else {
            options.dontAnimate();
        }
        if (failRes != 0) {
            options.error(failRes);
        }
        if (width != 0 && height != 0) {
            options.override(width, height);
        }
        if (transform != null) {
            options.transform(transform);
        }
        if (normalRequestListener != null) {
            builder.listener(normalRequestListener);
        }

        if (imgView != null) {
            builder.apply(options).into(imgView);
        }
    }

    /**
     * Uri overload without size override or transform; otherwise it follows the steps of the
     * overloads above.
     */
    public void displayImage(Context context, Uri uri,
                             ImageView imgView, int emptyRes, int failRes,
                             RequestListener normalRequestListener) {

        try {
            android.app.Activity activity = (android.app.Activity) context;
            if (activity.isFinishing()) {
                return;
            }
        } catch (Exception e) {

        }

        if (uri == null) {
            return;
        }

        RequestBuilder<Drawable> builder;
        try {
            builder = Glide.with(context).load(uri);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        RequestOptions options = new RequestOptions();
        if (emptyRes != 0) {
            options.placeholder(emptyRes);
            builder.transition(DrawableTransitionOptions.withCrossFade());
        } else {
            options.dontAnimate();
        }
        if (failRes != 0) {
            options.error(failRes);
        }
        if (normalRequestListener != null) {
            builder.listener(normalRequestListener);
        }

        if (imgView != null) {
            builder.apply(options).into(imgView);
        }
    }

    public void displayImage(Context context, String url,
                             RequestListener<Bitmap> loadListener) {

        try {
            android.app.Activity activity = (android.app.Activity) context;
            if (activity.isFinishing()) {
                return;
            }
        } catch (Exception e) {

        }

        // submit starts the load with no view attached, so the Bitmap reaches the caller only
        // through loadListener; url is not checked for null here.
        Glide.with(context).asBitmap().load(url).listener(loadListener).submit();

    }

   /**
    * emptyRes is handed to error() as it is, with no test for 0, and the disk cache strategy is fixed
    * to DiskCacheStrategy.AUTOMATIC.
    */
   public void displayImage(Context context, String url, ImageView imgView,
                                   int emptyRes, RequestListener loadListener) {

        // Besides isFinishing, a destroyed Activity also ends the call from API 17
        // (JELLY_BEAN_MR1), the level at which isDestroyed exists.
        try {
            android.app.Activity activity = (android.app.Activity) context;
            if (activity.isFinishing()) {
                return;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (activity.isDestroyed()) {
                    return;
                }
            }
        } catch (Exception e) {

        }

        if (url == null) {
            return;
        }

        RequestOptions options = new RequestOptions().dontAnimate()
                .error(emptyRes)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

        // Glide.with and into run outside any try here, so an exception from them reaches the
        // caller.
        Glide.with(context).load(url)
                .apply(options).listener(loadListener).into(imgView);
    }

    /**
     * String url counterpart of the six-argument Uri overload: placeholder with cross-fade, error
     * image and listener, but no size override or transform.
     */
    public void displayImage(Context context, String url, ImageView imgView,
                             int emptyRes, int failRes, RequestListener loadListener) {

        try {
            android.app.Activity activity = (android.app.Activity) context;
            if (activity.isFinishing()) {
                return;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (activity.isDestroyed()) {
                    return;
                }
            }
        } catch (Exception e) {

        }

        if (url == null) {
            return;
        }

        RequestBuilder<Drawable> builder;
        try {
            builder = Glide.with(context).load(url);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        RequestOptions options = new RequestOptions();
        if (emptyRes != 0) {
            options.placeholder(emptyRes);
            builder.transition(DrawableTransitionOptions.withCrossFade());
        } else {
            options.dontAnimate();
        }
        if (failRes != 0) {
            options.error(failRes);
        }
        if (loadListener != null) {
            builder.listener(loadListener);
        }

        if (imgView != null) {
            builder.apply(options).into(imgView);
        }
    }


    public void displayImage(Context context, int resourceId,
                             ImageView imgView, int emptyRes, int failRes,
                             RequestListener loadListener) {

        try {
            android.app.Activity activity = (android.app.Activity) context;
            if (activity.isFinishing()) {
                return;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (activity.isDestroyed()) {
                    return;
                }
            }
        } catch (Exception e) {

        }

        // Resource id 0 is treated as no image and returns before Glide is used.
        if (resourceId == 0) {
            return;
        }

        RequestBuilder<Drawable> builder;
        try {
            builder = Glide.with(context).load(resourceId);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        RequestOptions options = new RequestOptions();
        if (emptyRes != 0) {
            options.placeholder(emptyRes);
            builder.transition(DrawableTransitionOptions.withCrossFade());
        } else {
            options.dontAnimate();
        }
        if (failRes != 0) {
            options.error(failRes);
        }
        if (loadListener != null) {
            builder.listener(loadListener);
        }

        if (imgView != null) {
            builder.apply(options).into(imgView);
        }
    }

    /**
     * No Activity checks, so it loads even for a finishing Activity; no error image is set.
     */
    public void displayImage(Context context, int resourceId,
                             ImageView imgView, int emptyRes, RequestListener loadListener) {

        if (resourceId == 0) {
            return;
        }

        RequestBuilder<Drawable> builder;
        try {
            builder = Glide.with(context).load(resourceId);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        RequestOptions options = new RequestOptions();
        if (emptyRes != 0) {
            options.placeholder(emptyRes);
            builder.transition(DrawableTransitionOptions.withCrossFade());
        } else {
            options.dontAnimate();
        }
        if (loadListener != null) {
            builder.listener(loadListener);
        }

        if (imgView != null) {
            builder.apply(options).into(imgView);
        }
    }

    /**
     * No lifecycle check and no null-model check; options.dontAnimate() is always applied.
     */
    public void displayImage(Context context, Object model, ImageView imgView, int failRes) {
        // If Glide.with or load throws, the trace is printed and the call returns without touching
        // imgView.
        RequestBuilder<Drawable> builder;
        try {
            builder = Glide.with(context).load(model);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        RequestOptions options = new RequestOptions();
        options.dontAnimate();
        if (failRes != 0) {
            options.error(failRes);
        }
        if (imgView != null) {
            builder.apply(options).into(imgView);
        }

    }

    /**
     * The caller's RequestOptions are applied unchanged, with no lifecycle or null checks.
     */
    public void displayImage(Context context, Uri uri, RequestOptions options,
                             ImageView imgView) {
        Glide.with(context).load(uri).apply(options).into(imgView);
    }

    /**
     * Resource-id variant of the overload above, with the same lack of checks.
     */
    public void displayImage(Context context, int resourceId,
                             RequestOptions options, ImageView imgView) {
        Glide.with(context).load(resourceId).apply(options).into(imgView);
    }

    /**
     * asBitmap makes the listener receive Bitmap results and shows an animated source as a single
     * frame.
     */
    public void displayImage(Context context, Uri uri,
                             RequestListener loadListener, ImageView imgView) {

        Glide.with(context).asBitmap().load(uri)
                .listener(loadListener).into(imgView);
    }

    /**
     * The caller's transition is set before the options are applied; no checks are made.
     */
    public void displayImage(Context context, Uri uri,
                             DrawableTransitionOptions build, ImageView imageView,
                             RequestOptions options) {
        Glide.with(context).load(uri).transition(build)
                .apply(options).into(imageView);
    }

    /**
     * Bitmap load with Glide's default options and no checks.
     */
    public void displayImage(Context context, Uri uri,
                             ImageView imgView) {
        Glide.with(context).asBitmap().load(uri)
                .into(imgView);
    }

    /**
     * isCache false adds DiskCacheStrategy.NONE and skipMemoryCache(true), whatever failRes is.
     */
    public void displayImage(Context context, String url, ImageView imgView,
                             int failRes, boolean isCache) {
        try {
            android.app.Activity activity = (android.app.Activity) context;
            if (activity.isFinishing()) {
                return;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (activity.isDestroyed()) {
                    return;
                }
            }
        } catch (Exception e) {

        }

        if (url == null) {
            return;
        }

        // Only failRes and the cache switch shape the options; no placeholder or transition is
        // set.
        RequestBuilder<Drawable> builder;
        try {
            builder = Glide.with(context).load(url);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        RequestOptions options = new RequestOptions();
        if (failRes != 0) {
            options.error(failRes);
        }
        if (!isCache) {
            options.diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true);
        }
        if (imgView != null) {
            builder.apply(options).into(imgView);
        }

    }

    /**
     * url 以 .gif 结尾时按动图加载
     *
     * @param url     文件url
     */
    public void displayImage(Context context, String url, ImageView imgView,
                             int failRes) {
        try {
            android.app.Activity activity = (android.app.Activity) context;
            if (activity.isFinishing()) {
                return;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (activity.isDestroyed()) {
                    return;
                }
            }
        } catch (Exception e) {

        }

        if (url == null) {
            return;
        }

        // Kept as a raw RequestBuilder because the GIF branch builds a GifDrawable request and the
        // other a Drawable request, and both share this variable.
        RequestBuilder builder = null;
        try {
            // Locale.ROOT keeps the lowercasing independent of the device language, so "PIC.GIF"
            // also takes the asGif branch, while "a.gif?v=1" does not end with ".gif" and takes
            // the plain load branch.
            if (url.toLowerCase(Locale.ROOT).endsWith(".gif")) {
                builder = Glide.with(context).asGif().load(url);
            } else {
                builder = Glide.with(context).load(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        RequestOptions options = new RequestOptions();
        if (failRes != 0) {
            options.error(failRes);
        }
        if (imgView != null) {
            builder.apply(options).into(imgView);
        }

    }

    /**
     * Most general overload: emptyRes and failRes both feed placeholder, errorRes feeds error, and
     * a nonzero roundCornerRadius adds the crop and rounding chain.
     */
    public void displayImage(Context context, Object model, ImageView imgView,
                             int emptyRes, int failRes, int errorRes,
                             RequestListener listener, int roundCornerRadius) {
        try {
            android.app.Activity activity = (android.app.Activity) context;
            if (activity.isFinishing()) {
                return;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (activity.isDestroyed()) {
                    return;
                }
            }
        } catch (Exception e) {

        }

        if (model == null) {
            return;
        }

        RequestBuilder<Drawable> builder;
        try {
            builder = Glide.with(context).load(model);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        RequestOptions options = new RequestOptions();
        if (emptyRes != 0) {
            options.placeholder(emptyRes);
            builder.transition(DrawableTransitionOptions.withCrossFade());
        } else {
            options.dontAnimate();
        }
        // Radius 0 skips rounding. Otherwise CenterCrop runs first and GlideRoundTransform last, since
        // MultiTransformation applies them in list order.
        if (roundCornerRadius != 0) {
            options.transform(new MultiTransformation(new CenterCrop(), new GlideRoundTransform(context, roundCornerRadius)));
        }

        // Set after emptyRes, so when both are nonzero failRes is the placeholder shown while
        // loading, while the cross-fade chosen from emptyRes still applies.
        if (failRes != 0) {
            options.placeholder(failRes);
        }
        if (errorRes != 0) {
            options.error(errorRes);
        }

        if (listener != null) {
            builder.listener(listener);
        }

        if (imgView != null) {
            builder.apply(options).into(imgView);
        }
    }

    public void displayImage(Context context, Object model, ImageView imgView,
                             int emptyRes, int failRes, RequestListener listener,
                             int roundCornerRadius) {
        // Passes R.drawable.default_img_audio as errorRes, so a failed load ends on that drawable.
        displayImage(context, model, imgView, emptyRes, failRes,
                R.drawable.default_img_audio, listener, roundCornerRadius);
    }

}
