/*
 * Serializable holder for one guardian entry of a child: call name, phone and short number, role,
 * avatar index and URL, and a voice file id with its flag. It only stores and returns values.
 * Unlike ChildTrackInfo, the phone number here is kept and returned as set, with no Base64 step.
 */
package cn.ixneto.appring.data.bean;

import java.io.Serializable;

public class CustomGuardianBean implements Serializable {

    private String CallName;
    /**
     * Ids are kept as strings here, while ChildTrackInfo holds the child id as an int, so
     * comparing the two needs a conversion.
     */
    private String ChildId;
    private String FamilyNumId;
    private int ImageIndex;
    private String ImageUrl;
    private String PhoneNum;
    private int RoleType;
    private String ShortNum;
    /**
     * Stored independently of VoiceFlag; nothing in this class keeps the two consistent.
     */
    private int VoiceFileId;
    private boolean VoiceFlag;

    public String getCallName() {
        return CallName;
    }

    public String getChildId() {
        return ChildId;
    }

    public String getFamilyNumId() {
        return FamilyNumId;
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

    public int getRoleType() {
        return RoleType;
    }

    public String getShortNum() {
        return ShortNum;
    }

    public int getVoiceFileId() {
        return VoiceFileId;
    }

    public boolean isVoiceFlag() {
        return VoiceFlag;
    }

    public void setCallName(String callName) {
        CallName = callName;
    }

    public void setChildId(String childId) {
        ChildId = childId;
    }

    public void setFamilyNumId(String familyNumId) {
        FamilyNumId = familyNumId;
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

    public void setRoleType(int roleType) {
        RoleType = roleType;
    }

    public void setShortNum(String shortNum) {
        ShortNum = shortNum;
    }

    public void setVoiceFileId(int voiceFileId) {
        VoiceFileId = voiceFileId;
    }

    public void setVoiceFlag(boolean voiceFlag) {
        VoiceFlag = voiceFlag;
    }
}
