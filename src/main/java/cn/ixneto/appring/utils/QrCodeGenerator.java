/*
 * Renders text as a QR code bitmap. ZXing encodes it into a 400x400 matrix with a white margin,
 * the margin is cropped off, and BarcodeEncoder paints the result.
 */
package cn.ixneto.appring.utils;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;

public class QrCodeGenerator {

    /**
     * Returns null when encoding fails. An IllegalArgumentException, such as from empty content,
     * returns null directly; a WriterException is printed first.
     */
    public static Bitmap createQrBitmap(String url) {
        Bitmap bitmap = null;
        MultiFormatWriter writer = new MultiFormatWriter();
        try {
            BitMatrix oriBitMatrix = writer.encode(url, BarcodeFormat.QR_CODE, 400, 400);
            BitMatrix bitMatrix = cropBitMatrix(oriBitMatrix);
            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            bitmap = barcodeEncoder.createBitmap(bitMatrix);
        } catch (WriterException e) {
            e.printStackTrace();
        }catch (IllegalArgumentException e){
            return null;
        }
        return bitmap;
    }
    private static BitMatrix cropBitMatrix(BitMatrix bitMatrix) {
        // The rectangle is {left, top, width, height} of the set modules. For {20, 20, 360, 360},
        // each (i, j) copies from (i+20, j+20), giving a 360x360 matrix.
        int[] rec = bitMatrix.getEnclosingRectangle();
        int resWidth = rec[2];
        int resHeight = rec[3];
        BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
        resMatrix.clear();
        for (int i = 0; i < resWidth; i++) {
            for (int j = 0; j < resHeight; j++) {
                if (bitMatrix.get(i + rec[0], j + rec[1]))
                    resMatrix.set(i, j);
            }
        }
        return resMatrix;
    }
}
