/*
 * Holds one serializable snapshot of a child's watch: identity, profile, battery, signal, step
 * count, status flags, position, and optional weather and class-schedule data. Latitude, longitude
 * and phone number are kept as the Base64 text they were set with. getDecodeLat, getDecodeLng and
 * getPhoneNum decode them on each read, and toLatLng turns the decoded pair into a Baidu map
 * point. copy builds a new instance through the setters, and equals and hashCode compare a fixed
 * subset of the fields. Reading the debug flag also consults the global debug mode in ApiConfig.
 */
package cn.ixneto.appring.data.bean;

import android.util.Base64;

import cn.ixneto.appring.config.ApiConfig;
import cn.ixneto.appring.debug.WatchVersionUtils;
import cn.ixneto.appring.k2.entity.ClassForbiddenBean;
import cn.ixneto.appring.k2.entity.WeatherBean;

import com.baidu.mapapi.model.LatLng;

import java.io.Serializable;
import java.util.List;

public class ChildTrackInfo implements Serializable {
    private int Accuracy;
    private int ActionType;
    private String Address;
    private double Battery;
    private String Brithday;
    private int ChildId;
    private String FenceAddress;
    private String FenceName;
    private int FenceType;
    private String ImageUrl;
    private String Indoor;
    /**
     * Base64 text of a decimal latitude, stored as set; getLat returns it raw and getDecodeLat
     * parses it, and Lng below works the same way.
     */
    private String Lat;
    private String Lng;

    private int LocaType;
    private int MaxAccuracy;
    private int MotionState;
    private String NickName;
    /**
     * Base64 text of the phone number as set; only getPhoneNum decodes it, and a null field reads
     * back as an empty string.
     */
    private String PhoneNum;
    private int RoleType;
    /**
     * Defaults to 1, which isBoy treats as true, so an instance whose sex was never set reports a
     * boy.
     */
    private int Sex = 1;
    private double Signals;
    private int StepCount;
    private long TimeInterval;
    private String WatchId;
    /**
     * Starts at -1 rather than 0, so equals tells an unset status apart from a stored 0.
     */
    private int WatchStatus = -1;
    private String WatchVersion;
    /**
     * Only one input to isWatchDebugFlag, which also reports true whenever ApiConfig's debug mode
     * is 1.
     */
    private boolean WatchDebugFlag;

    private String Build;

    private boolean IsNewChatExist;//是否有最新的聊天信息

    private WeatherBean Weather;

    private boolean TraceUploadSwitch;//轨迹上传开关

    private  boolean chatFlag;

    private ClassScheduleBean Schedule;//单个时间段

    private List<ClassForbiddenBean> Schedules;//多个禁用信息

    /**
     * Null-safe string equality: two nulls match, a null and a non-null never do, otherwise
     * String.equals decides.
     */
    private boolean compareStr(String a, String b){
        if(a == null){
            return b == null;
        }else {
            return a.equals(b);
        }
    }

    /**
     * Shallow copy through the setters: Schedule and Weather are shared with the source rather
     * than duplicated. The fence fields, the new-chat flag and Schedules are not carried over, so
     * they keep their defaults in the result.
     */
    public static ChildTrackInfo copy(ChildTrackInfo lightChildTrackInfo){
        ChildTrackInfo infoNew = new ChildTrackInfo();
        infoNew.setChatFlag(lightChildTrackInfo.isChatFlag());

        infoNew.setNickName(lightChildTrackInfo.getNickName());
        infoNew.setAccuracy(lightChildTrackInfo.getAccuracy());
        infoNew.setActionType(lightChildTrackInfo.getActionType());
        infoNew.setBattery(lightChildTrackInfo.getBattery());
        infoNew.setBrithday(lightChildTrackInfo.getBrithday());
        infoNew.setChildId(lightChildTrackInfo.getChildId());
        infoNew.setImageUrl(lightChildTrackInfo.getImageUrl());
        infoNew.setLat(lightChildTrackInfo.getLat());
        infoNew.setLng(lightChildTrackInfo.getLng());
        infoNew.setLocaType(lightChildTrackInfo.getLocaType());
        infoNew.setMaxAccuracy(lightChildTrackInfo.getMaxAccuracy());
        // 复制原始（Base64 编码）的号码，避免二次解码
        infoNew.setPhoneNum(lightChildTrackInfo.PhoneNum);
        infoNew.setRoleType(lightChildTrackInfo.getRoleType());
        infoNew.setSchedule(lightChildTrackInfo.getSchedule());
        infoNew.setSex(lightChildTrackInfo.getSex());
        infoNew.setSignals(lightChildTrackInfo.getSignals());
        infoNew.setStepCount(lightChildTrackInfo.getStepCount());
        infoNew.setTimeInterval(lightChildTrackInfo.getTimeInterval());
        // Reads the effective flag, so when the global debug mode is 1 the copy stores true even
        // if the source's own field was false.
        infoNew.setWatchDebugFlag(lightChildTrackInfo.isWatchDebugFlag());
        infoNew.setWatchId(lightChildTrackInfo.getWatchId());
        infoNew.setWatchStatus(lightChildTrackInfo.getWatchStatus());
        infoNew.setWatchVersion(lightChildTrackInfo.getWatchVersion());

        infoNew.setWeather(lightChildTrackInfo.getWeather());

        infoNew.setMotionState(lightChildTrackInfo.getMotionState());
        infoNew.setTraceUploadSwitch(lightChildTrackInfo.isTraceUploadSwitch());
        infoNew.setAddress(lightChildTrackInfo.getAddress());
        infoNew.setBuild(lightChildTrackInfo.getBuild());
        infoNew.setIndoor(lightChildTrackInfo.getIndoor());

        return infoNew;
    }

    /**
     * The answer comes entirely from WatchVersionUtils.hasNoK1Watch applied to the watch version
     * string, which may be null.
     */
    public boolean doesSupportRealPosition(){
        return WatchVersionUtils.hasNoK1Watch(getWatchVersion());
    }

    /**
     * Compares id, watch id, name, decoded phone, sex, raw lat and lng, signal, battery, steps,
     * status, effective debug flag, role, image URL, location type, action type and time interval.
     * Address, fences, accuracy, motion state, weather and schedules play no part. The null,
     * identity and type checks run first, and each field check returns false on the first
     * mismatch.
     */
    @Override
    public boolean equals(Object obj) {
        if(obj == null)return false;
        if (this == obj)return true;
        if (!(obj instanceof ChildTrackInfo))return false;
        ChildTrackInfo o = (ChildTrackInfo)obj;
        if(getChildId() != o.getChildId())return false;
        if(!compareStr(getWatchId(),o.getWatchId()))return false;
        if(!compareStr(getNickName(),o.getNickName()))return false;
        // Compares decoded numbers, matching hashCode, which hashes the decoded form too.
        if(!compareStr(getPhoneNum(),o.getPhoneNum()))return false;
        if(getSex() != o.getSex())return false;
        if(!compareStr(getLat(),o.getLat()))return false;
        if(!compareStr(getLng(),o.getLng()))return false;
        // Exact double comparison: a battery of 50.0 against 50.00001 counts as different.
        if(getSignals() != o.getSignals())return false;
        if(getBattery() != o.getBattery())return false;
        if(getStepCount() != o.getStepCount())return false;
        if(getWatchStatus() != o.getWatchStatus())return false;
        // Uses the effective flag, so with global debug mode 1, two instances that differ only in
        // the stored flag are equal.
        if(isWatchDebugFlag() != o.isWatchDebugFlag())return false;
        if(getRoleType() != o.getRoleType())return false;
        if(!compareStr(getImageUrl(),o.getImageUrl()))return false;
        if(getLocaType() != o.getLocaType())return false;
        if(getActionType() != o.getActionType())return false;
        if(getTimeInterval() != o.getTimeInterval())return false;
        return true;
    }

    /**
     * Built from fields that equals compares. The doubles and the debug flag are left out so equal
     * snapshots always share a hash.
     */
    @Override
    public int hashCode() {
        int result = getChildId();
        result = 31 * result + (getWatchId() == null ? 0 : getWatchId().hashCode());
        result = 31 * result + (getNickName() == null ? 0 : getNickName().hashCode());
        // No null guard is needed because getPhoneNum never returns null.
        result = 31 * result + getPhoneNum().hashCode();
        result = 31 * result + getSex();
        result = 31 * result + (getLat() == null ? 0 : getLat().hashCode());
        result = 31 * result + (getLng() == null ? 0 : getLng().hashCode());
        result = 31 * result + getStepCount();
        result = 31 * result + getWatchStatus();
        result = 31 * result + getRoleType();
        result = 31 * result + (getImageUrl() == null ? 0 : getImageUrl().hashCode());
        result = 31 * result + getLocaType();
        result = 31 * result + getActionType();
        // Folds the 64-bit interval into 32 bits by XOR of its high and low halves; 0x100000001
        // gives 0.
        result = 31 * result + (int) (getTimeInterval() ^ (getTimeInterval() >>> 32));
        return result;
    }

    public int getAccuracy() {
        return Accuracy;
    }

    public int getActionType() {
        return ActionType;
    }

    public String getAddress() {
        return Address;
    }

    public double getBattery() {
        return Battery;
    }

    public String getBrithday() {
        return Brithday;
    }

    public String getBuild() { return Build; }

    public int getChildId() {
        return ChildId;
    }

    /**
     * Base64 解码后的纬度
     */
    public double getDecodeLat() {
        // A null field yields 0, not an exception, so toLatLng builds a point at 0 for an unset
        // coordinate.
        String tmp = Lat;
        if (tmp == null){
            return 0;
        }
        // The bytes become text with the platform default charset. Malformed Base64 throws
        // IllegalArgumentException and non-numeric text throws NumberFormatException, and neither
        // is caught here. For example, the Base64 text of "22.54" decodes to that string and
        // parses to 22.54.
        String value = new String(Base64.decode(tmp, Base64.DEFAULT));
        return Double.parseDouble(value);
    }

    /**
     * Same steps as getDecodeLat applied to Lng: null gives 0, and bad Base64 or non-numeric text
     * throws.
     */
    public double getDecodeLng() {
        String tmp = Lng;
        if (tmp == null){
            return 0;
        }
        String value = new String(Base64.decode(tmp, Base64.DEFAULT));
        return Double.parseDouble(value);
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

    public String getImageUrl() {
        return ImageUrl;
    }

    public String getIndoor() {
        return Indoor;
    }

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

    public int getMotionState() {
        return MotionState;
    }

    public String getNickName() {
        return NickName;
    }

    /**
     * Decodes on every call rather than caching; a null field gives an empty string rather than
     * null.
     */
    public String getPhoneNum() {
        String tmp = PhoneNum;
        if(tmp==null)return "";
        return new String(Base64.decode(tmp,Base64.DEFAULT));
    }

    public int getRoleType() {
        return RoleType;
    }

    public ClassScheduleBean getSchedule() {
        return Schedule;
    }

    public List<ClassForbiddenBean> getSchedules() {
        return Schedules;
    }

    public int getSex() {
        return Sex;
    }

    public double getSignals() {
        return Signals;
    }

    public int getStepCount() {
        return StepCount;
    }

    public long getTimeInterval() {
        return TimeInterval;
    }

    public String getWatchId() {
        return WatchId;
    }

    public int getWatchStatus() {
        return WatchStatus;
    }

    public String getWatchVersion() {
        return WatchVersion;
    }

    /**
     * Only the value 1 counts; any other stored value, including 0 or -1, reads as not a boy.
     */
    public boolean isBoy() {
        return Sex == 1;
    }

    public boolean isChatFlag() {
        return chatFlag;
    }

    public boolean isNewChatExist() {
        return IsNewChatExist;
    }

    public boolean isTraceUploadSwitch() {
        return TraceUploadSwitch;
    }

    /**
     * True when the stored flag is set, otherwise when ApiConfig.getDebugMode() returns 1, so the
     * result can change with global state while the field stays the same.
     */
    public boolean isWatchDebugFlag() {
        if(WatchDebugFlag){
            return true;
        }else {
            return ApiConfig.getDebugMode() == 1;
        }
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

    public void setBattery(double battery) {
        Battery = battery;
    }

    public void setBrithday(String brithday) {
        Brithday = brithday;
    }

    public void setBuild(String build) { Build = build; }

    public void setChatFlag(boolean chatFlag) {
        this.chatFlag = chatFlag;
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

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public void setIndoor(String indoor) {
        Indoor = indoor;
    }

    /**
     * Must hold the Base64 form that getDecodeLat can decode and parse.
     */
    public void setLat(String lat) { Lat = lat; }

    public void setLng(String lng) { Lng = lng; }

    public void setLocaType(int localType) {
        LocaType = localType;
    }

    public void setMaxAccuracy(int maxAccuracy) {
        MaxAccuracy = maxAccuracy;
    }

    public void setMotionState(int motionState) {
        MotionState = motionState;
    }

    public void setNewChatExist(boolean newChatExist) {
        IsNewChatExist = newChatExist;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    /**
     * Expects the Base64 form; getPhoneNum decodes whatever is stored here.
     */
    public void setPhoneNum(String phoneNum) {
        PhoneNum = phoneNum;
    }

    public void setRoleType(int roleType) {
        RoleType = roleType;
    }

    public void setSchedule(ClassScheduleBean schedule) {
        Schedule = schedule;
    }

    public void setSchedules(List<ClassForbiddenBean> Schedules) {
        this.Schedules = Schedules;
    }

    public void setSex(int sex) {
        Sex = sex;
    }

    public void setSignals(double signals) {
        Signals = signals;
    }

    public void setStepCount(int stepCount) {
        StepCount = stepCount;
    }

    public void setTimeInterval(long timeInterval) {
        TimeInterval = timeInterval;
    }

    public void setTraceUploadSwitch(boolean traceUploadSwitch) {
        TraceUploadSwitch = traceUploadSwitch;
    }

    public void setWatchDebugFlag(boolean watchDebugFlag) {
        WatchDebugFlag = watchDebugFlag;
    }

    public void setWatchId(String watchId) {
        WatchId = watchId;
    }

    public void setWatchStatus(int watchStatus) {
        WatchStatus = watchStatus;
    }

    public void setWatchVersion(String watchVersion) {
        WatchVersion = watchVersion;
    }

    /**
     * Returns null if decoding or parsing throws, after printing the stack trace. A null Lat or
     * Lng does not fail but becomes 0 in the point.
     */
    public LatLng toLatLng() {
        LatLng latLng = null;
        try {
            latLng = new LatLng(getDecodeLat(), getDecodeLng());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return latLng;
    }

    public WeatherBean getWeather() {
        return Weather;
    }

    public void setWeather(WeatherBean weather) {
        Weather = weather;
    }

    @Override
    public String toString() {
        // Prints the decoded phone number but the raw Base64 lat and lng.
        return "ChildId:"+getChildId()+"\nPhoneNum:"+getPhoneNum()+"\nImageUrl:"+getImageUrl()+"\nNickName:"+getNickName()+"\nWatchId:"+getWatchId()+",Battery:"+getBattery()+",Lat:"+getLat()+",Lng:"+getLng();
    }
}
