/*
 * Keeps login credentials, the auto-login and guide flags, and login response fields as separate
 * entries in the preference store named by SHARE_PREFERENCE, reading and writing each through
 * PreferenceUtils. saveLoginResponse and loadLoginResponse form a pair, except for the username.
 * loadLoginResponse takes it from the credentials entry written by saveCredentials or setUsername.
 */
package cn.ixneto.appring.data;

import android.util.Log;

import cn.ixneto.appring.data.bean.LoginResponse;
import cn.ixneto.appring.utils.ImageUtils;
import cn.ixneto.appring.utils.PreferenceUtils;

/**
 * Stores user logins.
 */
public class UserPrefs {

    private final static String SHARE_PREFERENCE = "cn.ixneto.appring.";

    private final static String USER_NAME = "am_username";

    private final static String PASSWORD = "am_password";

    private final static String AUTO_LOGIN = "am_autologin";

    private final static String PHONENUM = "am_phonenum";

    private final static String SESSIONKEY = "am_sessionkey";

    private final static String USERID = "am_userid";

    private final static String LOGINTICK = "am_logintick";

    private final static String IS_GUIDE = "am_isguide";

    /**
     * Writes both values as given, null or empty included, and the log line reads the username
     * straight back.
     */
    public static void saveCredentials(String username, String password) {
        PreferenceUtils.putString2(SHARE_PREFERENCE, USER_NAME, username);
        PreferenceUtils.putString2(SHARE_PREFERENCE, PASSWORD, password);
        Log.d("ss","name:"+getUsername());
    }

    public static String getUsername() {
        return PreferenceUtils.getString3(SHARE_PREFERENCE, USER_NAME);
    }

    public static String getPassword() {
        return PreferenceUtils.getString3(SHARE_PREFERENCE, PASSWORD);
    }

    /**
     * set the username save in share preference.
     */
    public static void setUsername(String username) {
        PreferenceUtils.putString2(SHARE_PREFERENCE, USER_NAME, username);
    }

    /**
     * set the password save in share preference.
     */
    public static void setPassword(String password) {
        PreferenceUtils.putString2(SHARE_PREFERENCE, PASSWORD, password);
    }

    /**
     * set the auto-login if use.
     */
    public static void setAutoLogin(boolean autoLogin) {
        PreferenceUtils.putBoolean2(SHARE_PREFERENCE, AUTO_LOGIN, Boolean.valueOf(autoLogin));
    }

    public static boolean isGuide(){
        return PreferenceUtils.getBoolean2(SHARE_PREFERENCE,IS_GUIDE);
    }

    public static void setGuide(boolean is){
        PreferenceUtils.putBoolean2(SHARE_PREFERENCE,IS_GUIDE,Boolean.valueOf(is));
    }

    /**
     * return whether auto-login is enabled.
     */
    public static boolean isAutoLogin() {
        // When the key was never written, the returned default is whatever getBoolean2 in
        // PreferenceUtils supplies.
        return PreferenceUtils.getBoolean2(SHARE_PREFERENCE, AUTO_LOGIN);
    }

    /**
     * Stores four fields under separate keys, so a null argument throws NullPointerException at
     * the first getter. The user id is stored as an int and the login tick is boxed to Long for
     * putLong2.
     */
    public static void saveLoginResponse(LoginResponse loginResponse){
        PreferenceUtils.putString2(SHARE_PREFERENCE, PHONENUM, loginResponse.getPhoneNum());
        PreferenceUtils.putString2(SHARE_PREFERENCE, SESSIONKEY, loginResponse.getSessionKey());
        PreferenceUtils.putInt2(SHARE_PREFERENCE, USERID, loginResponse.getUserId());
        PreferenceUtils.putLong2(SHARE_PREFERENCE, LOGINTICK, Long.valueOf(loginResponse.getLoginTick()));
    }



    /**
     * Returns a new LoginResponse every time, never null, even when nothing was saved; fields that
     * were never written fall back to the PreferenceUtils defaults.
     */
    public static LoginResponse loadLoginResponse(){
        // The username comes from the credentials key, so it reflects saveCredentials or
        // setUsername and not saveLoginResponse.
        String username = PreferenceUtils.getString3(SHARE_PREFERENCE, USER_NAME);
        String phonenum = ImageUtils.encodeStringToBase64(PreferenceUtils.getString3(SHARE_PREFERENCE, PHONENUM));
        String sessionkey = PreferenceUtils.getString3(SHARE_PREFERENCE, SESSIONKEY);
        int userid = PreferenceUtils.getInt2(SHARE_PREFERENCE, USERID);
        long logintick = PreferenceUtils.getLong2(SHARE_PREFERENCE, LOGINTICK);

        LoginResponse loginResponse = new LoginResponse();
        loginResponse.setUserName(username);
        loginResponse.setPhoneNum(phonenum);
        loginResponse.setSessionKey(sessionkey);
        loginResponse.setUserId(userid);
        loginResponse.setLoginTick(logintick);
        return loginResponse;
    }
}
