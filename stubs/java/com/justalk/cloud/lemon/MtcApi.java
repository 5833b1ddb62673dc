// Stand-in for the JusTalk Cloud (lemon) client API: the library loads, but there is no JusTalk service, so login fails at once.
package com.justalk.cloud.lemon;

import android.content.Context;

import org.json.JSONObject;

public class MtcApi {
    public static final String KEY_PASSWORD = "password";
    public static final String EXTRA_REASON = "MtcCliStatusCodeKey";
    public static final String MtcLoginOkNotification = "MtcLoginOkNotification";
    public static final String MtcLoginDidFailNotification = "MtcLoginDidFailNotification";
    public static final String MtcDidLogoutNotification = "MtcDidLogoutNotification";
    public static final String MtcLogoutedNotification = "MtcLogoutedNotification";

    public static int init(Context context, String appKey) {
        return MtcConstants.ZOK;
    }

    public static int login(String userId, JSONObject info) {
        return MtcConstants.ZFAILED;
    }

    public static int logout() {
        return MtcConstants.ZOK;
    }
}
