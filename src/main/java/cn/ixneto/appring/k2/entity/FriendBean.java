/*
 * Serializable friend contact with an id, friend type, call name, avatar index and URL, and phone
 * and short numbers. The fields have no access modifier, so code in the same package can change
 * them without the setters.
 */
package cn.ixneto.appring.k2.entity;

import java.io.Serializable;

public class FriendBean implements Serializable{
    /**
     * ID keeps its all-capitals name, so its accessors are getID and setID rather than getId.
     */
    int ID;
    int FriendType;
    String CallName;
    int ImageIndex;
    String ImageUrl;
    String PhoneNum;
    String ShortNum;


    public String getCallName() {
        return CallName;
    }

    public int getFriendType() {
        return FriendType;
    }

    public int getID() {
        return ID;
    }

    public int getImageIndex() {
        return ImageIndex;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public String getPhoneNum() {
        return PhoneNum;
    }

    public String getShortNum() {
        return ShortNum;
    }

    public void setCallName(String callName) {
        CallName = callName;
    }

    public void setFriendType(int friendType) {
        FriendType = friendType;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public void setImageIndex(int imageIndex) {
        ImageIndex = imageIndex;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public void setPhoneNum(String phoneNum) {
        PhoneNum = phoneNum;
    }

    public void setShortNum(String shortNum) {
        ShortNum = shortNum;
    }
}
