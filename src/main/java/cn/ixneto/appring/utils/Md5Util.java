/*
 * Computes MD5 digests and renders them as lowercase hex, two digits per byte, so each result is
 * 32 characters. fileMd5 streams a file in 1 KB chunks and formats the result through toHex, while
 * stringMd5 hashes a string's bytes and formats inline. They fail differently: fileMd5 returns
 * null for a missing path, a directory or a read error, and stringMd5 returns an empty string when
 * hashing throws, including for a null input.
 */
package cn.ixneto.appring.utils;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

public class Md5Util {

    public static String fileMd5(String filePath) {
        final File file = new File(filePath);
        if (!file.exists() || !file.isFile()) {
            return null;
        }

        FileInputStream in = null;
        byte[] buffer = new byte[1024];
        int len;
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
        }
        catch (Exception ex) {
            // Returning here still runs the finally block, so the stream is closed after a read
            // failure too.
            return null;
        }
        finally {
            if (null != in) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Reached only when the whole file was read; digest() is computed once over all the
        // chunks.
        return toHex(digest.digest());
    }

    /**
     * 字符串Md5加密
     */
    public static String stringMd5(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so the hash of non-ASCII text depends
            // on that charset.
            md.update(str.getBytes());
            byte[] bytes = md.digest();
            StringBuffer result = new StringBuffer();
            for (int i = 0; i < bytes.length; i++) {
                int b = bytes[i];
                // Java bytes are signed; adding 256 maps e.g. -1 to 255, the same value toHex gets
                // with & 0xFF.
                if (b< 0)
                    b += 256;
                // Pads single-digit values, e.g. 10 becomes "0a" rather than "a", keeping two
                // characters per byte.
                if (b< 16)
                    result.append("0");
                result.append(Integer.toHexString(b));
            }
            return result.toString();
        }
        catch (Exception ex) {
            return "";
        }
    }

    /**
     * 得到bytes数组 MD5的字符串
     *
     * @param bytes bytes数组
     * @return String 字符串结果
     */
    private static String toHex(byte[] bytes) {
        StringBuilder ret = new StringBuilder();
        for (byte aByte : bytes) {
            int intTemp = aByte & 0xFF;
            if (intTemp < 0x10) {
                ret.append("0");
            }
            ret.append(Integer.toHexString(intTemp));
        }
        return ret.toString();
    }
}
