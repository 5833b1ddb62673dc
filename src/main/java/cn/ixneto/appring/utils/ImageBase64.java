/*
 * Base64 helpers for images, files, strings, doubles and raw bytes, all using Base64.DEFAULT,
 * which breaks output into lines. bitmapToBase64 may call loadScaledBitmap. That method
 * downsamples a file-path image by powers of two and passes it, with its EXIF angle, to
 * BitmapUtils.rotateBitmap.
 */
package cn.ixneto.appring.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;

import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.utils.BitmapUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageBase64
{
    private static final String TAG = "b";
    /**
     * Smallest width and height, in pixels, that one more halving may leave; see the loop in
     * loadScaledBitmap.
     */
    private static final int SAMPLE_MIN_SIZE = 80;

    public ImageBase64()
    {
    }

    /**
     * A null uri returns null even when a bitmap is given. The uri is decoded only when bitmap is
     * null. PNG ignores the quality value.
     */
    public static String bitmapToBase64(Uri uri, Bitmap bitmap)
    {
        if (uri == null)
        {
            return null;
        }

        if (bitmap == null)
        {
            bitmap = loadScaledBitmap(uri);
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 90, baos);

        byte[] bitmapBytes = baos.toByteArray();
        // close has no effect on an in-memory stream; the catch only covers the declared
        // exception.
        try
        {
            baos.close();
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        return Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
    }

    public static String decodeBase64(String input)
    {
        return new String(Base64.decode(input, Base64.DEFAULT));
    }

    public static String encodeBase64(String input)
    {
        return Base64.encodeToString(input.getBytes(), Base64.DEFAULT);
    }

    /**
     * Reads the whole file into memory. Any IOException, such as a missing file, is printed and
     * null is returned. The finally block closes the stream either way.
     */
    public static String fileToBase64(String paht)
    {
        String base64 = null;
        InputStream in = null;
        try
        {
            in = new FileInputStream(paht);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

            byte[] buffer = new byte[1024];
            int size;
            while ((size = in.read(buffer)) != -1)
            {
                byteArrayOutputStream.write(buffer, 0, size);
            }

            base64 = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
        }

        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (in != null)
            {
                try
                {
                    in.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return base64;
    }

    /**
     * The uri must hold a file path, since only getPath is used. The first decode reads only the
     * bounds.
     */
    public static Bitmap loadScaledBitmap(Uri apkUri)
    {
        String CurrentPhotoPath = apkUri.getPath();
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(apkUri.getPath(), opts);
        String selectedImagePath = CurrentPhotoPath;
        Logger.log(TAG, "selectedImagePath:" + selectedImagePath);

        int inSampleSize = 1;

        // The sample size doubles while both halved dimensions stay at least 80. For 1000x700 it
        // goes 1, 2, 4, 8; then 1000/8/2 = 62 falls below 80, so the image decodes at 8, about
        // 125x87.
        while ((opts.outWidth / inSampleSize / 2 >= SAMPLE_MIN_SIZE) && (opts.outHeight / inSampleSize / 2 >= SAMPLE_MIN_SIZE))
        {
            inSampleSize *= 2;
        }
        opts.inSampleSize = inSampleSize;
        opts.inJustDecodeBounds = false;
        Bitmap bm = BitmapFactory.decodeFile(selectedImagePath, opts);
        int degree = BitmapUtils.getExifRotation(apkUri);

        return BitmapUtils.rotateBitmap(bm, degree);
    }

    /**
     * Round-trips a double through its decimal text: 1.5 becomes the Base64 of "1.5". Invalid text
     * throws NumberFormatException.
     */
    public static double parseBase64Double(String input)
    {
        return Double.parseDouble(new String(Base64.decode(input, Base64.DEFAULT)));
    }

    public static String encodeDouble(double doubleValue)
    {
        return Base64.encodeToString(String.valueOf(doubleValue).getBytes(), Base64.DEFAULT);
    }

    public static String encodeBytes(byte[] bufferVoice)
    {
        return Base64.encodeToString(bufferVoice, Base64.DEFAULT);
    }
}
