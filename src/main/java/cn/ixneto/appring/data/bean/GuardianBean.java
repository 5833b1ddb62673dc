/*
 * Holds one family-number contact as a plain serializable value: an id string, a form of address,
 * a phone number, a voice on/off flag with a voice file id, a role type and an image index.
 * Callers fill it either through the all-fields constructor or through the no-arg constructor
 * followed by setters. No method checks or transforms any value.
 */
package cn.ixneto.appring.data.bean;

import java.io.Serializable;

public class GuardianBean implements Serializable {

    private String familyNumId;        //亲情号id
    private String appellation;    //称呼
    private String telNum;        //电话号码
    private boolean voiceFlag;     //语音开关
    private int voiceFileId;     //语音文件ID
    private int roleType;     //角色类型
    private int imageIndex;

    /**
     * Leaves every field at its Java default (null strings, false, zero) until the setters run.
     */
    public GuardianBean() {
    }

    public String getAppellation() {
        return appellation;
    }

    public String getFamilyNumId() {
        return familyNumId;
    }

    public int getImageIndex() {
        return imageIndex;
    }

    public int getRoleType() {
        return roleType;
    }

    public String getTelNum() {
        return telNum;
    }

    public int getVoiceFileId() {
        return voiceFileId;
    }

    public boolean isVoiceFlag() {
        return voiceFlag;
    }

    public void setAppellation(String appellation) {
        this.appellation = appellation;
    }

    public void setFamilyNumId(String familyNumId) {
        this.familyNumId = familyNumId;
    }

    public void setImageIndex(int imageIndex) {
        this.imageIndex = imageIndex;
    }

    public void setRoleType(int roleType) {
        this.roleType = roleType;
    }

    public void setTelNum(String telNum) {
        this.telNum = telNum;
    }

    public void setVoiceFileId(int voiceFileId) {
        this.voiceFileId = voiceFileId;
    }

    public void setVoiceFlag(boolean voiceFlag) {
        this.voiceFlag = voiceFlag;
    }

    /**
     * The parameter order differs from the field order: roleType comes before voiceFlag and
     * voiceFileId, so positional callers must follow this signature rather than the field list.
     */
    public GuardianBean(String familyNumId, String appellation, String telNum, int roleType, boolean voiceFlag, int voiceFileId, int imageIndex) {
        this.familyNumId = familyNumId;
        this.appellation = appellation;
        this.telNum = telNum;
        this.roleType = roleType;
        this.voiceFlag = voiceFlag;
        this.voiceFileId = voiceFileId;
        this.imageIndex = imageIndex;
    }
}
