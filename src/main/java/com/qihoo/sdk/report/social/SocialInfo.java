/*
 * A plain holder for one social-platform account: its platform, user id, access token, gender and
 * nickname. The timestamp starts as the construction time in epoch milliseconds from
 * System.currentTimeMillis, and setTimestamp can replace it later. No setter checks its argument,
 * so null or empty values are stored as given.
 */
package com.qihoo.sdk.report.social;

public class SocialInfo {
    private Platform platform;
    private String userId;
    private String accessToken;
    private long timestamp;
    private GENDER gender;
    private String nickname;

    public SocialInfo(Platform platform, String userId) {
        this.userId = userId;
        this.platform = platform;
        this.timestamp = System.currentTimeMillis();
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getUserId() {
        return userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public GENDER getGender() {
        return gender;
    }

    public String getNickname() {
        return nickname;
    }

    public Platform getPlatform() {
        return platform;
    }

    public void setGender(GENDER gender) {
        this.gender = gender;
    }

    public void setPlatform(Platform platform) {
        this.platform = platform;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
