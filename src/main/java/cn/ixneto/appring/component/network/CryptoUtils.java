/*
 * Derives a per-request key and sign from a seed, a time string and the device id, and passes them
 * to AesCipher to encrypt or decrypt JSON text. Both derivations hash the device id, hash a slice
 * of that hash, combine it with hashed inputs and hash the result again.
 */
package cn.ixneto.appring.component.network;

import cn.ixneto.appring.app.startup.RingApplication;
import cn.ixneto.appring.utils.AesCipher;
import cn.ixneto.appring.utils.DeviceUtils;
import cn.ixneto.appring.utils.Md5Util;
import cn.ixneto.appring.utils.UrlUtils;

public class CryptoUtils {
    public static String decrypt(String sessionKey, String sign, String encryptedJson) {
        return AesCipher.decrypt(sessionKey, sign, encryptedJson);
    }
    public static String encrypt(String sessionKey, String sign, String jsonData) {
        return AesCipher.encrypt(sessionKey, sign, jsonData);
    }

    public static String deriveKey(String seed, String time) {
        String device = DeviceUtils.getDeviceId(RingApplication.getInstance());
        String deviceMd5 = Md5Util.stringMd5(device);
        String bString = Md5Util.stringMd5(String.valueOf(time));
        // Uses characters 9 to 24 of the device hash, while deriveSign uses 16 to 24, so the hash
        // must be at least 25 characters long or substring throws.
        String deviceHalf = Md5Util.stringMd5(deviceMd5.substring(9, 25));
        String result = UrlUtils.combine(seed, deviceHalf, bString);
        return Md5Util.stringMd5(result);
    }

    public static String deriveSign(String seed, String time) {
        String device = DeviceUtils.getDeviceId(RingApplication.getInstance());
        String deviceMd5 = Md5Util.stringMd5(device);
        String aString = Md5Util.stringMd5(seed);
        String bString = Md5Util.stringMd5(String.valueOf(time));
        String deviceHalf = Md5Util.stringMd5(deviceMd5.substring(16, 25));
        String result = UrlUtils.combine(aString, deviceHalf, bString);
        return Md5Util.stringMd5(result).substring(9, 25);
    }
}
