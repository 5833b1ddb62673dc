/*
 * Builds an encrypted request body and keeps the key and sign used for it, so the matching
 * response can later be decrypted through decrypt. buildParams puts the hashed device id, the
 * current time and a random seed in plain form, derives the key and sign from the seed and time,
 * and stores the extra JSON, encrypted, under json.
 */
package cn.ixneto.appring.component.network;

import android.content.Context;

import cn.ixneto.appring.utils.DeviceUtils;
import cn.ixneto.appring.utils.HexUtils;
import cn.ixneto.appring.utils.Md5Util;
import cn.ixneto.appring.utils.TimeUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SecureRequestParams {
    public static final String KEY_JSON = "json";
    public static final String KEY_ID = "id";
    public static final String KEY_TIME_MILLIS = "timeMillis";
    public static final String KEY_SEED = "seed";

    private Context context;
    private JSONObject params;
    private JSONObject extra;
    private String sessionKey = "";
    private String sessionSign = "";
    private String extraJson = "";

    public SecureRequestParams(Context context) {
        this.context = context;
    }

    public JSONObject buildParams() {
        params = new JSONObject();

        String seed = Md5Util.stringMd5(HexUtils.randomHex());
        String currentTime = TimeUtils.currentTimeMillisString();
        String deviceId = Md5Util.stringMd5(DeviceUtils.getDeviceId(context));

        try {
            // Create JSON request body. {id, timeMillis, seed, json}
            params.put(KEY_ID, deviceId); // Device id
            params.put(KEY_TIME_MILLIS, currentTime); // Current time

            params.put(KEY_SEED, seed); // Random string for cryptogram

            // Generate cryptogram
            sessionKey = CryptoUtils.deriveKey(seed, currentTime);
            sessionSign = CryptoUtils.deriveSign(seed, currentTime);

            // Without extra, the previously stored extraJson is encrypted again.
            if (extra != null) {
                extraJson = extra.toString();
            }

            String json = CryptoUtils.encrypt(sessionKey, sessionSign, extraJson);

            params.put(KEY_JSON, json);
        } catch (JSONException e) {
        }
        return params;
    }

    public JSONObject getExtra() {
        return extra;
    }

    public void setExtra(JSONObject jsonObject) {
        this.extra = jsonObject;
    }

    public void setParams(JSONObject params) {
        this.params = params;
    }

    public String decrypt(String encryptedJson) {
        return CryptoUtils.decrypt(sessionKey, sessionSign, encryptedJson);
    }

}
