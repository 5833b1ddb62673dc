package cn.ixneto.appring.guardian;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

/**
 * The type Helps to decode a bitmap in an efficient way.
 * To decode sampled, {@link #decodeSampled(int, int)} method should be called.
 */
public abstract class BitmapDecoder {
    private static final String TAG = "b";

    /**
     * inJustDecodeBounds makes a decode fill outWidth and outHeight without allocating pixels.
     */
    private BitmapFactory.Options createBoundsOptions() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        return options;
    }

    /**
     * Decode sampled.
     *
     * @param reqWidth  the req width
     * @param reqHeight the req height
     * @return the bitmap
     */
    public Bitmap decodeSampled(int reqWidth, int reqHeight) {
        // Non-positive sizes skip sampling and decode at full size with default options.
        if (reqWidth > 0 && reqHeight > 0) {
            // First decode with inJustDecodeBounds=true to check dimensions
            BitmapFactory.Options options = createBoundsOptions();
            // The result is ignored. This pass only fills outWidth and outHeight for
            // configureOptions.
            decodeWith(options);

            // Calculate inSampleSize
            configureOptions(options, reqWidth, reqHeight);

            // Decode bitmap with inSampleSize set
            return decodeWith(options);
        } else {
            return decodeWith(null);

        }
    }

    /**
     * Calculate in sample size.
     *
     * @param options   the options
     * @param reqWidth  the req width
     * @param reqHeight the req height
     * @return the int
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        int sampleSize = 1;
        final int height = options.outHeight;
        final int width = options.outWidth;
        // When the image already fits both bounds, sampleSize stays 1.
        if (height > reqHeight || width > reqWidth) {
            // Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // Choose the smallest ratio as inSampleSize value, this will guarantee
            // a final image with both dimensions larger than or equal to the
            // requested height and width.
            sampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;

            // This offers some additional logic in case the image has a strange
            // aspect ratio. For example, a panorama may have a much larger
            // width than height. In these cases the total pixels might still
            // end up being too large to fit into memory.
            final float totalPixels = (float) width * height;
            final float totalReqPixelsCap = (float) reqWidth * reqHeight * 2;

            // Example: a 4000x1000 image requested at 400x400 gives ratios 3 and 10, so sampleSize
            // starts at 3. 4,000,000/9 is about 444,444, above the 320,000 cap, so it grows to 4,
            // giving 250,000.
            while (totalPixels / (sampleSize * sampleSize) > totalReqPixelsCap) {
                sampleSize++;
            }
        }
        return sampleSize;
    }

    /**
     * Decode bitmap.
     *
     * @return the bitmap
     */
    public Bitmap decode() {
        return decodeWith(null);
    }

    /**
     * Configure options.
     *
     * @param options   the options
     * @param reqWidth  the req width
     * @param reqHeight the req height
     */
    protected void configureOptions(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Options must already hold outWidth and outHeight from the bounds pass.
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        Log.d(TAG, "inSampleSize=" + options.inSampleSize + ",width=" + reqWidth + ",height" + reqHeight);
        // Decode bitmap with inSampleSize set
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // Clearing inJustDecodeBounds makes the next decode return pixels. RGB_565 uses 2 bytes
        // per pixel instead of 4.
        options.inJustDecodeBounds = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
    }

    /**
     * Decode with bitmap.
     *
     * @param options the options
     * @return the bitmap
     */
    public abstract Bitmap decodeWith(BitmapFactory.Options options);
}
