/*
 * Serializable forbidden-period rule made of a weekday map, a start and an end time, and valid and
 * holiday flags. isInforbidden combines the valid flag, the weekday map and the time range to
 * decide whether a moment falls inside the rule.
 */
package cn.ixneto.appring.k2.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassForbiddenBean implements Serializable {

    int RowId;
    String StartTime;
    String EndTime;
    String WeekDay;
    boolean ValidFlag;
    /** 节假休息标记 */
    boolean HolidaysFlag;

    /**
     * Converts "H:MM" text to minutes since midnight, so "08:30" gives 8*60+30 = 510. Text without
     * a colon gives 0, non-numeric parts throw NumberFormatException, and null throws
     * NullPointerException.
     */
    private int getTimeInMinute(String time){
        int sep = time.indexOf(":");
        if(sep == -1) return 0;
        String hour = time.substring(0, sep);
        String min = time.substring(sep + 1);
        return Integer.parseInt(hour) * 60 + Integer.parseInt(min);
    }

    public String getEndTime() {
        return this.EndTime;
    }

    public int getRowId() {
        return this.RowId;
    }

    public String getStartTime() {
        return this.StartTime;
    }

    public String getWeekDay() {
        return this.WeekDay;
    }

    public boolean isHolidaysFlag() {
        return this.HolidaysFlag;
    }

    /** 在禁止周期和指定时段内 */
    public boolean isInforbidden(int weekday, int hour, int min){

        // A rule whose valid flag is false never forbids anything; HolidaysFlag is not consulted.
        if(! isValidFlag()) return false;
        try {
            // WeekDay is JSON text keyed by the weekday number as a string, and a value of 0 marks
            // that day as allowed. A missing key or malformed JSON raises JSONException, which
            // reports not forbidden.
            String week = new JSONObject(getWeekDay()).getString(weekday+"");
            if(Integer.parseInt(week) == 0){
                 return false;
            }
        } catch (JSONException e) {
            return false;
        }
        int start = getTimeInMinute(this.getStartTime());
        int end = getTimeInMinute(this.getEndTime());
        int m = hour * 60 + min;
        // Both ends are inclusive. With 08:00 to 09:00, 9:00 gives m=540, which equals end and
        // counts as forbidden. When end is earlier than start, no minute passes both tests.
        return m >= start && m <= end;
    }

    public boolean isValidFlag() {
        return this.ValidFlag;
    }

    public void setEndTime(String EndTime) {
        this.EndTime = EndTime;
    }

    public void setHolidaysFlag(boolean HolidaysFlag) {
        this.HolidaysFlag = HolidaysFlag;
    }

    public void setRowId(int RowId) {
        this.RowId = RowId;
    }

    public void setStartTime(String StartTime) {
        this.StartTime = StartTime;
    }

    public void setValidFlag(boolean ValidFlag) {
        this.ValidFlag = ValidFlag;
    }

    public void setWeekDay(String WeekDay) {
        this.WeekDay = WeekDay;
    }

    @Override
    public String toString() {
        return "ClassForbiddenBean{" +
                "RowId=" + RowId +
                ", StartTime='" + StartTime + '\'' +
                ", EndTime='" + EndTime + '\'' +
                ", WeekDay='" + WeekDay + '\'' +
                ", ValidFlag=" + ValidFlag +
                ", HolidaysFlag=" + HolidaysFlag +
                '}';
    }
}
