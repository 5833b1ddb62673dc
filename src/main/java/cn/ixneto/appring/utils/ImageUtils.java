/*
 * Converts files, bitmaps, strings and byte arrays to and from Base64 text using Android's DEFAULT
 * flags. It also decodes an image file downsampled by a power of two. uriToBase64 uses the
 * supplied bitmap, or decodes the uri's path through decodeSampledBitmap when none is given, then
 * PNG-encodes it. The file and uri conversions return null when there is nothing to encode or when
 * reading fails.
 */
package cn.ixneto.appring.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;

import cn.ixneto.appring.common.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;

public class ImageUtils {
    private final static String tag = ImageUtils.class.getSimpleName();

    public static String fileToBase64(String filePath) {
        //读取文件
        try (FileInputStream fin = new FileInputStream(filePath)) {

            //创建byte数组输出流
            ByteArrayOutputStream out = new ByteArrayOutputStream();

            byte[] buffer = new byte[1024];
            int len = 1;

            //从输入流中读取数据到缓冲区
            //read(b)的返回值是读入缓冲区的总字节数，当到达输入流的末尾，没有数据可读时，读取的总字节为-1，即len=-1
            while ((len = fin.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }

            // The whole file is buffered in memory before encoding, and DEFAULT output inserts
            // line breaks every 76 characters.
            return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);

        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only when opening or reading the file throws IOException.
        return null;
    }

    public static String uriToBase64(Uri pickedImage, Bitmap selectedImage) {
        if (pickedImage != null) {
            // A supplied bitmap takes precedence, the uri is decoded only when none was passed,
            // and a failed decode yields null.
            if (selectedImage == null) {
                selectedImage = decodeSampledBitmap(pickedImage);
                if (selectedImage == null) {
                    return null;
                }
            }

            // 将Bitmap转换成base64编码
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 90 has no effect on the bytes produced.
            selectedImage.compress(Bitmap.CompressFormat.PNG, 90, baos);

            byte[] bytes = baos.toByteArray();
            try {
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return Base64.encodeToString(bytes, Base64.DEFAULT);
        }
        return null;
    }

    /**
     * Reads Uri.getPath() as a file path. If that path is not a decodable image, the first pass
     * leaves outWidth and outHeight at -1, scale stays 1, and the final decode returns null.
     */
    public static Bitmap decodeSampledBitmap(Uri pickedImage) {
        // Decode image size
        String selectedImagePath = pickedImage.getPath();
        BitmapFactory.Options o = new BitmapFactory.Options();
        // The first pass fills in only the dimensions and allocates no pixels.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pickedImage.getPath(), o);
        Logger.log(tag, "selectedImagePath:" + selectedImagePath);

        // The new size we want to scale to
        final int REQUIRED_SIZE = 80;

        // 计算适当的压缩比率
        int scale = 1;
        // Doubles scale while both halved dimensions stay at least 80. For 1000x700, 500/350 pass
        // (scale 2), 250/175 pass (scale 4) and 125/87 pass (scale 8), then 62/43 fail, so scale
        // is 8 and the result is about 125x87.
        while (o.outWidth / scale / 2 >= REQUIRED_SIZE
                && o.outHeight / scale / 2 >= REQUIRED_SIZE) {
            scale *= 2;
        }

        // 用计算来的压缩比率,解码到一个bitmap图像中
        o.inSampleSize = scale;
        // The flag must be reset, or the second decode would again return only bounds and no
        // bitmap.
        o.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(selectedImagePath, o);
    }

    public static String encodeStringToBase64(String src) {
        // This method and decodeBase64ToString both rely on the platform default charset for the
        // byte conversion.
        return Base64.encodeToString(src.getBytes(), Base64.DEFAULT);
    }

    public static String decodeBase64ToString(String imgStr) {
        return new String(Base64.decode(imgStr, Base64.DEFAULT));
    }

    public static String encodeBytesToBase64(byte[] src) {
        return Base64.encodeToString(src, Base64.DEFAULT);
    }

    public static Bitmap compressBitmap(Bitmap bitmap) {
        return BitmapUtils.toCircleBitmap(bitmap);
    }
}
