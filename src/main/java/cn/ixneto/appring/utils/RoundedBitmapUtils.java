/*
 * Crops a bitmap to a square of its shorter side and draws it through a circular mask. The corner
 * radius is half that side, so the rounded rectangle becomes a circle. The transparent ARGB_8888
 * canvas first gets the filled circle, and then the source is drawn with SRC_IN so that only
 * pixels inside the circle remain.
 */
package cn.ixneto.appring.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

public class RoundedBitmapUtils {
    public static Bitmap toCircleBitmap(Bitmap bitmap) {
        int intrinsicWidth = bitmap.getWidth();
        int intrinsicHeight = bitmap.getHeight();
        Rect rect;

        int roundPx;
        float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
        // Portrait or square input keeps the top width-by-width square rather than a vertically
        // centred one.
        if (intrinsicWidth <= intrinsicHeight) {
            roundPx = intrinsicWidth / 2;
            left = 0;
            top = 0;
            right = intrinsicWidth;
            bottom = intrinsicWidth;

            intrinsicHeight = intrinsicWidth;
            dst_left = 0;
            dst_top = 0;
            dst_right = intrinsicWidth;
            dst_bottom = intrinsicWidth;

        } else{
            roundPx = intrinsicHeight / 2;
            // Wide input is centred horizontally: 300x200 gives left 50 and right 250, a 200x200
            // output and radius 100. With an odd difference such as 301x200, the source is 201
            // wide and is scaled into 200.
            left = (intrinsicWidth - intrinsicHeight) / 2;
            top = 0;
            right = intrinsicWidth - left;
            bottom = intrinsicHeight;
            intrinsicWidth = intrinsicHeight;
            dst_left = 0;
            dst_top = 0;
            dst_right = intrinsicWidth;
            dst_bottom = intrinsicHeight;

        }
        Bitmap output = Bitmap.createBitmap(intrinsicWidth,
                intrinsicHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        rect = new Rect((int) left, (int) top, (int) right, (int) bottom);
        final Rect dstRect = new Rect((int) dst_left, (int) dst_top, (int) dst_right, (int) dst_bottom);
        final RectF rectF = new RectF(dstRect);

        paint.setAntiAlias(true);
        // Clears the canvas to fully transparent so that everything outside the circle stays
        // transparent after SRC_IN.
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN keeps source pixels only where the circle was drawn, so this step must come after
        // drawRoundRect.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, dstRect, paint);

        return output;
    }
}
