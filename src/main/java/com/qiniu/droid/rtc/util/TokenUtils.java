package com.qiniu.droid.rtc.util;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.webrtc.StatsReport;

public class TokenUtils {
    /**
     * Decodes one URL-safe base64 part of a token. Returns null when the part is not base64.
     */
    public static String decode(String part) {
        try {
            return new String(Base64.decode(part, Base64.URL_SAFE | Base64.NO_WRAP), Charset.forName("UTF-8"));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * The key a peer connection is stored under: the stream id and the server's connection tag.
     */
    public static String makeConnectionId(String streamId, String tag) {
        return streamId + ":" + (tag == null ? "" : tag);
    }

    public static Map<String, String> statsToMap(StatsReport report) {
        Map<String, String> values = new HashMap<>();
        for (StatsReport.Value value : report.values) {
            values.put(value.name, value.value);
        }
        return values;
    }

    public static boolean hasValue(String value) {
        return !TextUtils.isEmpty(value);
    }
}
