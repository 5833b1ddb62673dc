/*
 * Holds one class-schedule record: a morning and an afternoon time window plus a per-weekday JSON
 * map. isInforbidden uses it to decide whether a given weekday and time fall inside an enabled
 * window. Times are "H:mm" strings that getTimeInMinute turns into minutes after midnight before
 * the range checks.
 */
package cn.ixneto.appring.data.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassScheduleBean implements Serializable {
    private String AMEndTime;
    private String AMStartTime;
    private String ChildId;
    private String CreateTime;
    private String PMEndTime;
    private String PMStartTime;
    private String UpdateTime;
    private boolean ValidFlag;
    private String WeekDay;

    /**
     * Turns "08:30" into 8*60+30 = 510. Text without a colon gives 0, a null string throws
     * NullPointerException, and non-numeric parts throw NumberFormatException.
     */
    private int getTimeInMinute(String time) {
        int sepIndex = time.indexOf(":"); // 分隔符位置
        if (sepIndex == -1) {
            return 0;
        }

        String hourStr = time.substring(0, sepIndex);
        String minStr = time.substring(sepIndex + 1);
        int hour = Integer.parseInt(hourStr);
        int minute = Integer.parseInt(minStr);

        return hour * 60 + minute;
    }

    public String getAMEndTime() {
        return AMEndTime;
    }

    public String getAMStartTime() {
        return AMStartTime;
    }

    public String getChildId() {
        return ChildId;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public String getPMEndTime() {
        return PMEndTime;
    }

    public String getPMStartTime() {
        return PMStartTime;
    }

    public String getUpdateTime() {
        return UpdateTime;
    }

    public boolean getValidFlag() {
        return ValidFlag;
    }

    public String getWeekDay() {
        return WeekDay;
    }

    /**
     * Returns false when the record is not valid or the weekday's JSON value is 0. Otherwise it
     * returns true if the time lies inside either window, both ends included. Example: AM 08:00 to
     * 11:30 gives 480 to 690, so hour 11, minute 30 gives 690 and returns true.
     */
    public boolean isInforbidden(int week, int hour, int minute) {
        if (!getValidFlag()) {
            return false;
        }

        try {
            // WeekDay is parsed as a JSON object keyed by the week number as text. A missing key
            // or bad JSON lands in the catch and counts as not forbidden, but a non-integer value
            // throws NumberFormatException out of this method.
            JSONObject weekDayJsonObject = new JSONObject(getWeekDay());
            int isAllowed = Integer.parseInt(weekDayJsonObject.getString(week + ""));
            if (isAllowed == 0) {
                return false;
            }
        } catch (JSONException e) {
            return false;
        }

        int amStartMin = getTimeInMinute(getAMStartTime());
        int amEndMin = getTimeInMinute(getAMEndTime());
        int pmStartMin = getTimeInMinute(getPMStartTime());
        int pmEndMin = getTimeInMinute(getPMEndTime());
        int curMin = hour * 60 + minute;

        if (curMin >= amStartMin && curMin <= amEndMin) {
            // 上午
            return true;
        }

        if (curMin >= pmStartMin && curMin <= pmEndMin) {
            // 下午
            return true;
        }

        return false;
    }

    public void setAMEndTime(String AMEndTime) {
        this.AMEndTime = AMEndTime;
    }

    public void setAMStartTime(String AMStartTime) {
        this.AMStartTime = AMStartTime;
    }

    public void setChildId(String ChildId) {
        this.ChildId = ChildId;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }

    public void setPMEndTime(String PMEndTime) {
        this.PMEndTime = PMEndTime;
    }

    public void setPMStartTime(String PMStartTime) {
        this.PMStartTime = PMStartTime;
    }

    public void setUpdateTime(String UpdateTime) {
        this.UpdateTime = UpdateTime;
    }

    public void setValidFlag(boolean ValidFlag) {
        this.ValidFlag = ValidFlag;
    }

    public void setWeekDay(String WeekDay) {
        this.WeekDay = WeekDay;
    }

    @Override
    public String toString() {

        return "ChildId:" + ChildId + "AMStartTime:" + AMStartTime + "WeekDay:" + WeekDay;
    }
}
