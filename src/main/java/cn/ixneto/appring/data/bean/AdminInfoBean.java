/*
 * Holds one member entry of a family group as plain mutable state: each getter returns its field,
 * each setter overwrites it with no check, and toString builds a debug string. It is Serializable,
 * so it can pass through Java serialization. It declares no serialVersionUID, so changing the
 * field list changes the computed one, and copies serialized before the change stop reading.
 */
package cn.ixneto.appring.data.bean;

import java.io.Serializable;

public class AdminInfoBean implements Serializable {

    private int FamilyNumId;//亲情号码ID
    private String PhoneNum;//手机号码
    private String ShortNum;//小号码
    private String CallName;//呼叫名称
    /**
     * Setters accept any int, so values outside the listed roles are stored unchanged.
     */
    private int RoleType;//1-家庭组的创建者;2-管理员; 3-一般成员；
    private int ImageIndex;//头像序列号 0-自定义; 1-默认头像1;2-默认头像2;....
    private String ImageUrl;//头像url
    /**
     * MonitorFlag and SosSMSFlag have no private modifier, so code in this package can read or
     * write them without the accessors.
     */
    int MonitorFlag;//监听标记,1-则允许监听, 0-不允许监听
    int SosSMSFlag;//sos短信标记,1-则发送,0-则不发送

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

    /**
     * Leaves out MonitorFlag and SosSMSFlag, so logged output does not show those two flags.
     */
    @Override
    public String toString() {
        return "AdminInfoBean{" +
                "FamilyNumId=" + FamilyNumId +
                ", PhoneNum='" + PhoneNum + '\'' +
                ", ShortNum='" + ShortNum + '\'' +
                ", CallName='" + CallName + '\'' +
                ", RoleType=" + RoleType +
                ", ImageIndex=" + ImageIndex +
                ", ImageUrl='" + ImageUrl + '\'' +
                '}';
    }
}
