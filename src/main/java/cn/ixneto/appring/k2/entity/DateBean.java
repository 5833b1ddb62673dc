package cn.ixneto.appring.k2.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * One day of the date strip: the date, its weekday name, day of month, month (1-based) and year.
 */
public class DateBean implements Serializable {
    private Date date;
    private String day;
    private int dayOfMonth;
    private int month;
    private int year;

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public int getDayOfMonth() {
        return dayOfMonth;
    }

    public void setDayOfMonth(int dayOfMonth) {
        this.dayOfMonth = dayOfMonth;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }
}
