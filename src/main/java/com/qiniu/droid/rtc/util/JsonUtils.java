package com.qiniu.droid.rtc.util;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.Logging;

public class JsonUtils {
    /**
     * put without the checked exception; a failed put is logged and the key is left out.
     */
    public static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            Logging.e("JsonUtils", "put " + key + " error: " + e.getMessage());
        }
    }
}
