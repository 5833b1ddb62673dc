/*
 * Serializable position record for a child's device, holding accuracy, address, battery, fence
 * details, indoor state, locating type, signal and a time value, with coordinates kept as Base64
 * text. The setters store the raw encoded Lat and Lng. getDecodeLat and getDecodeLng decode those
 * bytes to a string and parse it as a double, while getLat and getLng return the text still
 * encoded.
 */
package cn.ixneto.appring.component.locate.data;

import android.util.Base64;

import java.io.Serializable;

/**
 * No explicit serialVersionUID is declared, so changing the field list changes the computed
 * default id.
 */
public class RealPosBean implements Serializable {

    //精确度
    private int Accuracy;
    //行为类型
    private int ActionType;
    //地区
    private String Address;
    //电量
    private int Battery;
    private String Build;
    //儿童Id
    private int ChildId;
    //围栏地区
    private String FenceAddress;
    //围栏名称
    private String FenceName;
    //围栏类型
    private int FenceType;
    //室内状态
    private String Indoor;
    //纬度（Base64 编码）
    private String Lat;
    //经度（Base64 编码）
    private String Lng;
    //定位类型
    private int LocaType;
    //最大误差
    private int MaxAccuracy;
    //孩子昵称
    private String NickName;
    //信号强度
    private int Signals;
    private long TimeInterval;

    /**
     * 获得误差值
     */
    public int getAccuracy() {
        return Accuracy;
    }

    public int getActionType() {
        return ActionType;
    }

    public String getAddress() {
        return Address;
    }

    public int getBattery() {
        return Battery;
    }

    public String getBuild() {
        return Build;
    }

    public int getChildId() {
        return ChildId;
    }

    /**
     * 获取解码后的纬度
     */
    public double getDecodeLat() {
        // A null coordinate yields 0 instead of an exception, so callers cannot tell a missing
        // value from a real zero.
        if (Lat == null) {
            return 0;
        }
        // Decodes with Base64.DEFAULT, builds a String in the platform charset and parses it; for
        // example "MjIuNQ==" decodes to "22.5" and returns 22.5. Bad Base64 or non-numeric text
        // throws, and nothing here catches it.
        return Double.parseDouble(new String(Base64.decode(Lat, Base64.DEFAULT)));
    }

    /**
     * 获取解码后的经度
     */
    public double getDecodeLng() {
        if (Lng == null) {
            return 0;
        }
        // Same decoding as getDecodeLat, applied to the longitude text.
        return Double.parseDouble(new String(Base64.decode(Lng, Base64.DEFAULT)));
    }

    public String getFenceAddress() {
        return FenceAddress;
    }

    public String getFenceName() {
        return FenceName;
    }

    public int getFenceType() {
        return FenceType;
    }

    public String getIndoor() {
        return Indoor;
    }

    /**
     * Returns the stored Base64 text unchanged; use getDecodeLat for the number.
     */
    public String getLat() {
        return Lat;
    }

    public String getLng() {
        return Lng;
    }

    public int getLocaType() {
        return LocaType;
    }

    public int getMaxAccuracy() {
        return MaxAccuracy;
    }

    public String getNickName() {
        return NickName;
    }

    public int getSignals() {
        return Signals;
    }

    public long getTimeInterval() {
        return TimeInterval;
    }

    public void setAccuracy(int accuracy) {
        Accuracy = accuracy;
    }

    public void setActionType(int actionType) {
        ActionType = actionType;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public void setBattery(int battery) {
        Battery = battery;
    }

    public void setBuild(String build) {
        Build = build;
    }

    public void setChildId(int childId) {
        ChildId = childId;
    }

    public void setFenceAddress(String fenceAddress) {
        FenceAddress = fenceAddress;
    }

    public void setFenceName(String fenceName) {
        FenceName = fenceName;
    }

    public void setFenceType(int fenceType) {
        FenceType = fenceType;
    }

    public void setIndoor(String indoor) {
        Indoor = indoor;
    }

    /**
     * 设置后台的纬度
     */
    public void setLat(String lat) {
        // Expects Base64-encoded text, since getDecodeLat decodes it before parsing.
        this.Lat = lat;
    }

    /**
     * 设置后台的经度
     */
    public void setLng(String lng) {
        // Expects Base64-encoded text, since getDecodeLng decodes it before parsing.
        this.Lng = lng;
    }

    public void setLocaType(int locaType) {
        LocaType = locaType;
    }

    public void setMaxAccuracy(int maxAccuracy) {
        MaxAccuracy = maxAccuracy;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public void setSignals(int signals) {
        Signals = signals;
    }

    public void setTimeInterval(long timeInterval) {
        TimeInterval = timeInterval;
    }

}
