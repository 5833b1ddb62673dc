package cn.ixneto.appring.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    public static Bitmap toCircleBitmap(Bitmap bitmap) {
        return RoundedBitmapUtils.toCircleBitmap(bitmap);
    }

    public static Bitmap toAvatarBitmap(Bitmap bitmap) {
        return toCircleBitmap(bitmap);
    }

    public static Bitmap toAvatar(Bitmap bitmap) {
        return toCircleBitmap(bitmap);
    }

    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        return toCircleBitmap(bitmap);
    }

    public static Bitmap toShaderBitmap(Bitmap bitmap) {
        return toCircleBitmap(bitmap);
    }

    public static Bitmap toDisplayBitmap(Bitmap bitmap) {
        return toCircleBitmap(bitmap);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap) {
        return toCircleBitmap(bitmap);
    }

    public static Bitmap copyBitmap(Bitmap bitmap) {
        return toCircleBitmap(bitmap);
    }

    public static Bitmap convert(Bitmap bitmap) {
        return toCircleBitmap(bitmap);
    }

    public static Bitmap transform(Bitmap bitmap) {
        return toCircleBitmap(bitmap);
    }

    /**
     * Degrees the image at uri must be turned to stand upright, read from its EXIF orientation; 0
     * when there is none or the file cannot be read.
     */
    public static int getExifRotation(Uri uri) {
        if (uri == null) return 0;
        try {
            ExifInterface exif = new ExifInterface(uri.getPath());
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        if (bitmap == null || degrees == 0) return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * The view as it is drawn now; it must have been laid out.
     */
    public static Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Draws the drawable resource in the bottom right corner of a copy of bitmap.
     */
    public static Bitmap addWatermark(Context context, Bitmap bitmap, int watermarkRes) {
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Bitmap mark = BitmapFactory.decodeResource(context.getResources(), watermarkRes);
        if (mark != null) {
            new Canvas(result).drawBitmap(mark, result.getWidth() - mark.getWidth(),
                    result.getHeight() - mark.getHeight(), null);
        }
        return result;
    }

    /**
     * Writes bitmap as a JPEG into the app's external cache (internal cache when there is none);
     * null when writing fails.
     */
    public static File saveToFile(Context context, Bitmap bitmap) {
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File file = new File(dir, "share_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            return written ? file : null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Copies the image file at uri into the phone's gallery.
     */
    public static void saveToFile(Context context, Uri uri) {
        try {
            String url = MediaStore.Images.Media.insertImage(context.getContentResolver(), uri.getPath(),
                    new File(uri.getPath()).getName(), null);
            if (url != null) {
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(url)));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The frame of the video file at path nearest timeUs microseconds; null when it cannot be read.
     */
    public static Bitmap getVideoFrame(String path, long timeUs) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.getFrameAtTime(timeUs);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
