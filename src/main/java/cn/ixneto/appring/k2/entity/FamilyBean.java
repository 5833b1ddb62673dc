/*
 * Serializable contact entry for a child: phone and short numbers, call name, role type, avatar
 * index and URL, a voice file id, and several flags. The fields have no access modifier, so other
 * classes in this package can read and write them directly without the setters.
 */
package cn.ixneto.appring.k2.entity;

import java.io.Serializable;

public class FamilyBean implements Serializable {
    int FamilyNumId;
    int ChildId;
    String PhoneNum;
    String ShortNum;
    int RoleType;
    String CallName;
    /**
     * ImageIndex and ImageUrl are both kept; nothing here picks one over the other.
     */
    int ImageIndex;
    String ImageUrl;
    /**
     * SosSMSFlag and MonitorFlag are ints, so they accept any value and not just 0 or 1, while
     * VoiceFlag is a boolean.
     */
    int SosSMSFlag;
    /**
     * VoiceFileId is a short, so it holds values only up to 32767, and int callers need an
     * explicit cast for setVoiceFileId.
     */
    short VoiceFileId;
    boolean VoiceFlag;
    int MonitorFlag;

    public int getChildId() {
        return ChildId;
    }

    public String getCallName() {
        return CallName;
    }

    public int getFamilyNumId() {
        return FamilyNumId;
    }

    public int getImageIndex() {
        return ImageIndex;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public int getMonitorFlag() {
        return MonitorFlag;
    }

    public String getPhoneNum() {
        return PhoneNum;
    }

    public int getRoleType() {
        return RoleType;
    }

    public String getShortNum() {
        return ShortNum;
    }

    public int getSosSMSFlag() {
        return SosSMSFlag;
    }

    public short getVoiceFileId() {
        return VoiceFileId;
    }

    public boolean isVoiceFlag() {
        return VoiceFlag;
    }

    public void setChildId(int childId) {
        ChildId = childId;
    }

    public void setCallName(String callName) {
        CallName = callName;
    }

    public void setFamilyNumId(int familyNumId) {
        FamilyNumId = familyNumId;
    }

    public void setImageIndex(int imageIndex) {
        ImageIndex = imageIndex;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public void setMonitorFlag(int monitorFlag) {
        MonitorFlag = monitorFlag;
    }

    public void setPhoneNum(String phoneNum) {
        PhoneNum = phoneNum;
    }

    public void setRoleType(int roleType) {
        RoleType = roleType;
    }

    public void setShortNum(String shortNum) {
        ShortNum = shortNum;
    }

    public void setSosSMSFlag(int sosSMSFlag) {
        SosSMSFlag = sosSMSFlag;
    }

    public void setVoiceFileId(short voiceFileId) {
        VoiceFileId = voiceFileId;
    }

    public void setVoiceFlag(boolean voiceFlag) {
        VoiceFlag = voiceFlag;
    }
}
