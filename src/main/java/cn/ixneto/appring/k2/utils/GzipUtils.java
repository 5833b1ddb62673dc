package cn.ixneto.appring.k2.utils;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

/**
 * Expands the Data string of zipped replies: Base64 text of gzip-compressed UTF-8 JSON.
 */
public class GzipUtils {

    public static String decompress(String str) throws IOException {
        byte[] compressed;
        try {
            compressed = Base64.decode(str, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new IOException(e);
        }
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(compressed));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        try {
            while ((len = in.read(buffer)) >= 0) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
        }
        return out.toString("utf-8");
    }

    public static String decompressGzip(String str) throws IOException {
        return decompress(str);
    }
}
