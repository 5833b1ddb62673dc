package cn.ixneto.appring.ui.custom.calendar.doim;

import java.io.Serializable;

/**
 * A calendar day; month is 1-based (1 to 12).
 */
public class CustomDate implements Serializable {
    public int year;
    public int month;
    public int day;

    public CustomDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    /**
     * yyyyMMdd, e.g. 20160509.
     */
    @Override
    public String toString() {
        return year + (month > 9 ? "" : "0") + month + (day > 9 ? "" : "0") + day;
    }
}
