/*
 * Holds the profile of one child and the watch linked to it: identity, contact number, push
 * setting, and body and school details, all as mutable fields with plain accessors. Nothing is
 * checked on set, and there is no toString.
 */
package cn.ixneto.appring.data.bean;

import java.io.Serializable;

public class BabyDetailBean implements Serializable {
    /**
     * ChildId is an int that defaults to 0, while WatchId is text; this class does not tie the two
     * identifiers together.
     */
    private int ChildId;//子设备ID
    private String NickName;//昵称
    private String CallName;//呼叫名称
    private String ImageUrl;//头像文件url
    /**
     * Brithday, Age, Height and Weight are all text, so the ranges noted beside Height and Weight
     * are not enforced here, and any string, or null, is kept as given.
     */
    private String Brithday;
    private String WatchId;//手表id
    private String PhoneNum;//手机号码
    /**
     * A primitive boolean, so an unset bean reads as false; the getter is named isRecvPushFlag,
     * following the JavaBeans rule for boolean getters.
     */
    private boolean RecvPushFlag;//是否接受推送标记。true允许，false不允许。
    /**
     * Defaults to 0 when never set, which the listed coding treats as a real sex, not as unknown.
     */
    private int Sex;//性别，1=男；0=女；
    private String Age;//年龄
    private String Height;//身高[1-200]cm
    private String Weight;//体重[1-100]KG
    private String School;//学校
    private String Grade;//年级
    private String Classes;//班级

    public String getAge() {
        return Age;
    }

    public String getBrithday() {
        return Brithday;
    }

    public String getCallName() {
        return CallName;
    }

    public int getChildId() {
        return ChildId;
    }

    public String getClasses() {
        return Classes;
    }

    public String getGrade() {
        return Grade;
    }

    public String getHeight() {
        return Height;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public String getNickName() {
        return NickName;
    }

    public String getPhoneNum() {
        return PhoneNum;
    }

    public String getSchool() {
        return School;
    }

    public int getSex() {
        return Sex;
    }

    public String getWatchId() {
        return WatchId;
    }

    public String getWeight() {
        return Weight;
    }

    public boolean isRecvPushFlag() {
        return RecvPushFlag;
    }

    public void setAge(String age) {
        Age = age;
    }

    public void setBrithday(String brithday) {
        Brithday = brithday;
    }

    public void setCallName(String callName) {
        CallName = callName;
    }

    public void setChildId(int childId) {
        ChildId = childId;
    }

    public void setClasses(String classes) {
        Classes = classes;
    }

    public void setGrade(String grade) {
        Grade = grade;
    }

    public void setHeight(String height) {
        Height = height;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public void setPhoneNum(String phoneNum) {
        PhoneNum = phoneNum;
    }

    public void setRecvPushFlag(boolean recvPushFlag) {
        RecvPushFlag = recvPushFlag;
    }

    public void setSchool(String school) {
        School = school;
    }

    public void setSex(int sex) {
        Sex = sex;
    }

    public void setWatchId(String watchId) {
        WatchId = watchId;
    }

    public void setWeight(String weight) {
        Weight = weight;
    }
}
