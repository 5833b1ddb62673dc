/*
 * Serializable holder for a watch's detail settings and readings: identifiers, signal, steps,
 * battery and temperature, status values, boolean feature flags, time ranges, a data limit and an
 * update mode. A nested ScheduleBean carries the schedule switch. Every field has a plain getter
 * and setter with no validation, so values arrive and leave exactly as set. The UPDATE_MODE_
 * constants name the values expected in updateMode.
 */
package cn.ixneto.appring.data.bean;

import java.io.Serializable;

/**
 *       手表详细信息
 */
public class WatchDetailBean implements Serializable {

    /**
     * 使用流量更新模式：
     * 0 禁用更新
     * 1 仅wifi下更新
     * 2 流量和wifi下都更新
     */
    public static final int UPDATE_MODE_DISABLE = 0;
    public static final int UPDATE_MODE_ONLY_WIFI = 1;
    public static final int UPDATE_MODE_WIFI_AND_DATA = 2;

    /**
     * MAC, phone number and watch ID are kept as Strings with no format check in this class.
     */
    private String MAC;
    private String PhoneNum;
    private String WatchId;
    private String Signals;
    private int StepCount;
    /**
     * Battery and temperature are Strings rather than numbers, so callers must parse them and
     * handle whatever unit or format they carry.
     */
    private String Battery;
    private String Temperature;
    /**
     * Status and battery mode are raw ints; unlike updateMode, no constants for their values are
     * defined here.
     */
    private int WatchStatus;
    private int BatteryMode;
    private String WatchVersion;
    private boolean WatchDebugFlag;
    private boolean AutoUpgradeFlag;
    private boolean FriendVerifyFlag;
    private boolean FlowFlag;
    private boolean RecvPushFlag;

    /**
     * The eyeshield flag and its start and end times are separate fields; nothing here ties the
     * flag to the times or checks that the start comes before the end.
     */
    private boolean EyeshieldPatternFlag;
    private String EyeshieldStartTime;
    private String EyeshieldEndTime;
    /**
     * The flow limit is a bare int kept beside FlowFlag; no unit or range is enforced.
     */
    private int FlowLimit;
    /**
     * These times are distinct from the eyeshield times and are Strings whose format is not
     * checked here.
     */
    private String StartTime;
    private String EndTime;

    private boolean AutoClosedFlag;

    /**
     * 使用流量更新模式：
     * 0 禁用更新
     * 1 仅wifi下更新
     * 2 流量和wifi下都更新
     */
    private int updateMode;

    /**
     * Starts null unless it is assigned, so callers of getSchedule must allow for null before
     * reading the switch.
     */
    private ScheduleBean Schedule;

    public String getBattery() {
        return Battery;
    }

    public int getBatteryMode() {
        return BatteryMode;
    }

    public String getEndTime() {
        return EndTime;
    }

    public String getEyeshieldEndTime() {
        return EyeshieldEndTime;
    }

    public String getEyeshieldStartTime() {
        return EyeshieldStartTime;
    }

    public int getFlowLimit() {
        return FlowLimit;
    }

    public String getMAC() {
        return MAC;
    }

    public String getPhoneNum() {
        return PhoneNum;
    }

    public ScheduleBean getSchedule() {
        return Schedule;
    }

    public String getSignals() {
        return Signals;
    }

    public String getStartTime() {
        return StartTime;
    }

    public int getStepCount() {
        return StepCount;
    }

    public String getTemperature() {
        return Temperature;
    }

    /**
     * Returns the raw int; compare it against the UPDATE_MODE_ constants, for example 1 for Wi-Fi
     * only.
     */
    public int getUpdateMode() {
        return updateMode;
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

    public boolean isAutoClosedFlag() {
        return AutoClosedFlag;
    }

    public boolean isAutoUpgradeFlag() {
        return AutoUpgradeFlag;
    }

    public boolean isEyeshieldPatternFlag() {
        return EyeshieldPatternFlag;
    }

    public boolean isFlowFlag() {
        return FlowFlag;
    }

    public boolean isFriendVerifyFlag() {
        return FriendVerifyFlag;
    }

    public boolean isRecvPushFlag() {
        return RecvPushFlag;
    }

    public boolean isWatchDebugFlag() {
        return WatchDebugFlag;
    }

    public void setAutoClosedFlag(boolean autoClosedFlag) {
        AutoClosedFlag = autoClosedFlag;
    }

    public void setAutoUpgradeFlag(boolean autoUpgradeFlag) {
        AutoUpgradeFlag = autoUpgradeFlag;
    }

    public void setBattery(String battery) {
        Battery = battery;
    }

    public void setBatteryMode(int batteryMode) {
        BatteryMode = batteryMode;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public void setEyeshieldEndTime(String eyeshieldEndTime) {
        EyeshieldEndTime = eyeshieldEndTime;
    }

    public void setEyeshieldPatternFlag(boolean eyeshieldPatternFlag) {
        EyeshieldPatternFlag = eyeshieldPatternFlag;
    }

    public void setEyeshieldStartTime(String eyeshieldStartTime) {
        EyeshieldStartTime = eyeshieldStartTime;
    }

    public void setFlowFlag(boolean flowFlag) {
        FlowFlag = flowFlag;
    }

    public void setFlowLimit(int flowLimit) {
        FlowLimit = flowLimit;
    }

    public void setFriendVerifyFlag(boolean friendVerifyFlag) {
        FriendVerifyFlag = friendVerifyFlag;
    }

    public void setMAC(String MAC) {
        this.MAC = MAC;
    }

    public void setPhoneNum(String phoneNum) {
        PhoneNum = phoneNum;
    }

    public void setRecvPushFlag(boolean recvPushFlag) {
        RecvPushFlag = recvPushFlag;
    }

    public void setSchedule(ScheduleBean schedule) {
        Schedule = schedule;
    }

    public void setSignals(String signals) {
        Signals = signals;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public void setStepCount(int stepCount) {
        StepCount = stepCount;
    }

    public void setTemperature(String temperature) {
        Temperature = temperature;
    }

    /**
     * There is no range check, so a value outside 0 to 2 is stored as given.
     */
    public void setUpdateMode(int updateMode) {
        this.updateMode = updateMode;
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
     * Being static, it holds no reference to an outer WatchDetailBean, so it can be built and
     * serialized on its own.
     */
    public static class ScheduleBean implements Serializable {
        /**
         * 日程开关
         */
        private boolean ValidFlag;

        public boolean isValidFlag() {
            return ValidFlag;
        }

        public void setValidFlag(boolean validFlag) {
            ValidFlag = validFlag;
        }
    }
}
