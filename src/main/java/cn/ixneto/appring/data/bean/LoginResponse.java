/*
 * Carries the result of a login request: a success flag, the user id and name, a login time value,
 * a phone number and a session key. Only the phone number is transformed on the way out.
 * getPhoneNum decodes the stored value through ImageBase64.decodeBase64, while setPhoneNum stores
 * its argument unchanged.
 */
package cn.ixneto.appring.data.bean;

import cn.ixneto.appring.utils.ImageBase64;

import java.io.Serializable;

public class LoginResponse implements Serializable {

    private boolean Result;  //登录请求结果
    private int UserId;      //账户id
    private String UserName;  //用户名
    private long LoginTick;   //登录时间
    private String PhoneNum;   //手机号码
    private String SessionKey;  //鉴权码

    public long getLoginTick() {
        return LoginTick;
    }

    /**
     * Returns null when no number was stored, and otherwise the decoded text. The decoding runs on
     * every call and nothing is cached.
     */
    public String getPhoneNum() {

        if (PhoneNum != null) {
            return ImageBase64.decodeBase64(PhoneNum);
        } else {
            return PhoneNum;
        }
    }

    public String getSessionKey() {
        return SessionKey;
    }

    public int getUserId() {
        return UserId;
    }

    public String getUserName() {
        return UserName;
    }

    public boolean isResult() {
        return Result;
    }

    public void setLoginTick(long loginTick) {
        LoginTick = loginTick;
    }

    /**
     * Stores the value exactly as given; getPhoneNum expects it in the encoded form, since it
     * decodes on every read.
     */
    public void setPhoneNum(String phoneNum) {
        PhoneNum = phoneNum;
    }

    public void setResult(boolean result) {
        Result = result;
    }

    public void setSessionKey(String sessionKey) {
        SessionKey = sessionKey;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }
}
