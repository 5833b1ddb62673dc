/*
 * Encrypts and decrypts with AES in CBC mode with PKCS5 padding, taking the key and IV as strings.
 * The string methods wrap the byte methods: encrypt turns UTF-8 text into Base64 without line
 * breaks, and decrypt reverses that. Each call builds its own Cipher from the key string's UTF-8
 * bytes and the IV string's bytes, so nothing is shared between calls. The stream methods apply
 * the same setup to whole streams.
 */
package cn.ixneto.appring.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.io.InputStream;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    /**
     * Empty or null input comes back unchanged. Any decoding or decryption failure returns null,
     * such as bad Base64, a wrong key or bad padding.
     */
    public static String decrypt(String key, String iv, String encrypted) {
        if (TextUtils.isEmpty(encrypted)) {
            return encrypted;
        }
        try {
            byte[] bytes = decryptBytes(key, iv, Base64.decode(encrypted, Base64.NO_WRAP));
            return new String(bytes);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns null if any step throws, including when the data string is null.
     */
    public static String encrypt(String key, String iv, String data) {
        try {
            byte[] bytes = encryptBytes(key, iv, data.getBytes("utf-8"));
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns null instead of throwing, for example when the key is not 16, 24 or 32 bytes or the
     * IV is not 16 bytes.
     */
    private static byte[] encryptBytes(String key, String iv, byte[] data) {
        try {
            byte[] raw = key.getBytes("utf-8");
            byte[] iv1 = iv.getBytes();
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv1);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivParameterSpec);
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Unlike decrypt, this throws on failure. The ciphertext length must be a multiple of 16.
     */
    public static byte[] decryptBytes(String key, String iv, byte[] encrypted)
            throws Exception {
        byte[] raw = key.getBytes("utf-8");
        byte[] iv1 = iv.getBytes();
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv1);
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivParameterSpec);
        return cipher.doFinal(encrypted);
    }

    public static void encryptStream(String key, String iv, InputStream inputStream, OutputStream outputStream)
            throws Exception {
        byte[] raw = key.getBytes("utf-8");
        byte[] iv1 = iv.getBytes();
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv1);
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivParameterSpec);

        CipherOutputStream cipherOutputStream = new CipherOutputStream(outputStream, cipher);
        byte[] buffer = new byte[1024];
        int len;
        // read returns -1 only at end of stream, which ends the copy loop.
        while ((len = inputStream.read(buffer)) >= 0) {
            cipherOutputStream.write(buffer, 0, len);
        }

        // Closing finishes the cipher and writes the final padded block, so a 20-byte input yields
        // 32 bytes and a 16-byte input also yields 32. It closes the output stream too; the input
        // stream is left open.
        cipherOutputStream.close();
    }

    /**
     * Mirrors encryptStream; the padding is removed when the stream is closed.
     */
    public static void decryptStream(String key, String iv, InputStream inputStream, OutputStream outputStream)
            throws Exception {
        byte[] raw = key.getBytes("utf-8");
        byte[] iv1 = iv.getBytes();
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv1);
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivParameterSpec);

        CipherOutputStream cipherOutputStream = new CipherOutputStream(outputStream, cipher);
        byte[] buffer = new byte[1024];
        int len;
        while ((len = inputStream.read(buffer)) >= 0) {
            cipherOutputStream.write(buffer, 0, len);
        }

        cipherOutputStream.close();
    }
}
