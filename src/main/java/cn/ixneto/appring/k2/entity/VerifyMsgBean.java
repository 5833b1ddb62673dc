/*
 * Carries one verification message as plain serializable data: status, add time, nickname, source,
 * friend id and image URL. Each field is read and written through a getter and setter pair with no
 * checks or conversion, so null strings and zero numbers pass through as set.
 */
package cn.ixneto.appring.k2.entity;

import java.io.Serializable;

public class VerifyMsgBean implements Serializable {

    private int Status;
    /**
     * Kept as a long and returned unchanged; no unit or conversion is applied to it here.
     */
    private long AddTime;
    private String NickName;
    private int Source;
    private int FriendId;
    private String ImageUrl;

    public long getAddTime() {
        return AddTime;
    }

    public int getFriendId() {
        return FriendId;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public String getNickName() {
        return NickName;
    }

    public int getSource() {
        return Source;
    }

    public int getStatus() {
        return Status;
    }

    public void setAddTime(long addTime) {
        AddTime = addTime;
    }

    public void setFriendId(int friendId) {
        FriendId = friendId;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public void setSource(int source) {
        Source = source;
    }

    public void setStatus(int status) {
        Status = status;
    }
}
