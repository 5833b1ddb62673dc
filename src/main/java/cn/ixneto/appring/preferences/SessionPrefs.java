/*
 * Stores and reads session values as key-value entries through static PreferenceUtils calls, each
 * one using the PREFIX store name and an am_ key. saveCredentials and saveLoginResponse write
 * groups of fields, and getLoginResponse rebuilds a LoginResponse from those separate fields
 * rather than from a serialized object. The auto-login, guide and AliShow flags are plain boolean
 * get and set pairs.
 */
package cn.ixneto.appring.preferences;

import android.util.Log;

import cn.ixneto.appring.data.bean.LoginResponse;
import cn.ixneto.appring.utils.ImageBase64;
import cn.ixneto.appring.utils.PreferenceUtils;

public class SessionPrefs {

    public static final String PREFIX = "cn.ixneto.appring.";

    public static final String KEY_USERNAME = "am_username";
    public static final String KEY_PASSWORD = "am_password";
    public static final String KEY_PHONE_NUM = "am_phonenum";
    public static final String KEY_USER_ID = "am_userid";
    public static final String KEY_LOGIN_TICK = "am_logintick";
    public static final String KEY_SESSION_KEY = "am_sessionkey";

    public static final String KEY_AUTO_LOGIN = "am_autologin";
    public static final String KEY_IS_GUIDE = "am_isguide";

    public static final String KEY_IS_ALI_SHOW = "am_isAliShow";

    public static String getUsername() {
        return PreferenceUtils.getStringOrEmpty(PREFIX,KEY_USERNAME);
    }

    public static void setUsername(String username) {
        PreferenceUtils.put(PREFIX,KEY_USERNAME,username);
    }

    public static String getPassword() {
        return PreferenceUtils.getStringOrEmpty(PREFIX,KEY_PASSWORD);
    }

    public static void setPassword(String password) {
        PreferenceUtils.put(PREFIX,KEY_PASSWORD,password);
    }

    public static void saveCredentials(String username, String password) {
        PreferenceUtils.put(PREFIX,KEY_USERNAME,username);
        PreferenceUtils.put(PREFIX,KEY_PASSWORD,password);
        Log.d("ss", "name:"+getUsername());
    }

    /**
     * Writes phone number, session key, user id and login tick, but not the user name;
     * getLoginResponse takes the name from KEY_USERNAME, which only saveCredentials or setUsername
     * write.
     */
    public static void saveLoginResponse(LoginResponse loginResponse) {
        PreferenceUtils.put(PREFIX,KEY_PHONE_NUM,loginResponse.getPhoneNum());
        PreferenceUtils.put(PREFIX,KEY_SESSION_KEY,loginResponse.getSessionKey());
        PreferenceUtils.put(PREFIX,KEY_USER_ID,loginResponse.getUserId());
        PreferenceUtils.put(PREFIX,KEY_LOGIN_TICK,loginResponse.getLoginTick());
    }

    public static LoginResponse getLoginResponse() {
        String username = PreferenceUtils.getStringOrEmpty(PREFIX,KEY_USERNAME);
        // The stored phone number goes through ImageBase64.encodeBase64 before it is set, while
        // every other field is set just as it was read.
        String phoneNum = ImageBase64.encodeBase64(PreferenceUtils.getStringOrEmpty(PREFIX,KEY_PHONE_NUM));
        String sessionKey = PreferenceUtils.getStringOrEmpty(PREFIX,KEY_SESSION_KEY);
        int userId = PreferenceUtils.getInt2(PREFIX,KEY_USER_ID);
        long loginTick = PreferenceUtils.getLong2(PREFIX,KEY_LOGIN_TICK);
        // A new LoginResponse is built on each call and never null; keys that were never written
        // give whatever defaults the PreferenceUtils getters return.
        LoginResponse res = new LoginResponse();
        res.setUserName(username);
        res.setPhoneNum(phoneNum);
        res.setSessionKey(sessionKey);
        res.setUserId(userId);
        res.setLoginTick(loginTick);
        return res;
    }

    public static boolean isAutoLogin() {
        return PreferenceUtils.getBoolean2(PREFIX,KEY_AUTO_LOGIN);
    }

    public static void setAutoLogin(boolean auto) {
        PreferenceUtils.put(PREFIX,KEY_AUTO_LOGIN,auto);
    }

    public static boolean isGuideShown() {
        return PreferenceUtils.getBoolean2(PREFIX,KEY_IS_GUIDE);
    }

    public static void setGuideShown(boolean shown) {
        PreferenceUtils.put(PREFIX,KEY_IS_GUIDE,shown);
    }

    public static boolean isAliShow() {
        return PreferenceUtils.getBoolean2(PREFIX,KEY_IS_ALI_SHOW);
    }

    public static void setAliShow(boolean aliShow) {
        PreferenceUtils.put(PREFIX,KEY_IS_ALI_SHOW,aliShow);
    }
}
