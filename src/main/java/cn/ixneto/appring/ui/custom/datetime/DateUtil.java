/*
 * Static date helpers built on Calendar and the device's current time. Each get method reads a
 * fresh Calendar and returns months 1-based. getDaysInMonth, getFirstDayOfMonth and
 * getFirstWeekday describe a given month. isToday and isThisMonth compare a CustomDate with now,
 * and getNextWeekMonday and addDays do day arithmetic.
 */
package cn.ixneto.appring.ui.custom.datetime;

import android.annotation.SuppressLint;

import cn.ixneto.appring.ui.custom.calendar.doim.CustomDate;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

    public static int getYear() {
        Calendar cal = Calendar.getInstance();
        return cal.get(Calendar.YEAR);
    }

    public static int getMonth() {
        Calendar cal = Calendar.getInstance();
        return cal.get(Calendar.MONTH) + 1;
    }

    public static int getDayOfMonth() {
        Calendar cal = Calendar.getInstance();
        return cal.get(Calendar.DAY_OF_MONTH);
    }

    public static int getHour() {
        Calendar cal = Calendar.getInstance();
        return cal.get(Calendar.HOUR_OF_DAY);
    }

    public static int getMinute() {
        Calendar cal = Calendar.getInstance();
        return cal.get(Calendar.MINUTE);
    }


    public static int getDayOfWeek() {
        Calendar cal = Calendar.getInstance();
        return cal.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * Indexed by the result of getFirstWeekday: 0 is Sunday and 6 is Saturday.
     */
    public static String[] weekNames = new String[] { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

    /**
     * @Title: getDaysInMonth @Description: 获取该日期的月份天数 @return int
     * 返回类型
     */
    public static int getDaysInMonth(int year, int month) {
        // Any month above 12 becomes January of the next year, and any month below 1 becomes
        // December of the previous year. For example, (2023, 13) gives January 2024, which has 31
        // days.
        if (month > 12) {
            month = 1;
            year += 1;
        } else if (month < 1) {
            month = 12;
            year -= 1;
        }
        int[] arr = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
        int days = 0;

        // This is the Gregorian leap rule, applied to the adjusted year: 2024 and 2000 give
        // February 29 days, and 1900 gives 28.
        if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
            arr[1] = 29; // 闰年2月29天
        }

        try {
            days = arr[month - 1];
        } catch (Exception e) {
            e.getStackTrace();
        }

        return days;
    }

    public static int getFirstWeekday(int year, int month) {
        Calendar cal = Calendar.getInstance();

        Date date = getFirstDayOfMonth(year, month);
        cal.setTime(date);

        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so the result is 0 to 6; a month
        // starting on a Wednesday gives 4 - 1 = 3.
        int cnt = cal.get(Calendar.DAY_OF_WEEK) - 1;
        cnt = cnt < 0 ? 0 : cnt;
        return cnt;
    }

    /**
     * @Title: getFirstDayOfMonth
     * @Description: 获取输入日期的月份第一天日期
     * @param year
     *            年
     * @param month
     *            月份
     * @return Date 返回类型
     */
    @SuppressLint("SimpleDateFormat")
    public static Date getFirstDayOfMonth(int year, int month) {
        // The month is zero-padded, so (2024, 3) parses "2024-03-01" at midnight local time; if
        // parsing fails, the message is printed and null is returned.
        String dateString = year + "-" + (month > 9 ? month : ("0" + month)) + "-01";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = sdf.parse(dateString);
        } catch (ParseException e) {
            System.out.println(e.getMessage());
        }
        return date;
    }

    /**
     * @Title: isToday
     * @Description: 判断是否是今天
     * @param cDate
     * @return boolean 返回类型
     */
    public static boolean isToday(CustomDate cDate) {
        // cDate.month must be 1-based, matching getMonth.
        if (cDate.year == getYear() && cDate.month == getMonth() && cDate.day == getDayOfMonth()) {
            return true;
        }
        return false;
    }


    /**
     * @Title: isThisMonth
     * @Description: 判断是否是这个月
     * @param cDate
     * @return boolean 返回类型
     */
    public static boolean isThisMonth(CustomDate cDate) {
        return cDate.year == getYear() && cDate.month == getMonth();
    }

    /**
     * @Title: getNextWeekMonday
     * @Description: 获取下周的第一天（Calendar 中周日为一周的第一天）
     * @return CustomDate 返回类型
     */
    public static CustomDate getNextWeekMonday() {
        Calendar lastCalendar = Calendar.getInstance();
        // Adding 8 minus the day of the week lands on the following Sunday: from a Wednesday (4)
        // it adds 4 days, and from a Sunday (1) it adds 7.
        lastCalendar.add(Calendar.DAY_OF_MONTH, 7-getDayOfWeek()+1);
        return new CustomDate(lastCalendar.get(Calendar.YEAR), lastCalendar.get(Calendar.MONTH) + 1, lastCalendar.get(Calendar.DAY_OF_MONTH));
    }

    public static int[] addDays(int year, int month, int day, int count){
        int[] dayInfo = new int[3];

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        // month goes into Calendar.MONTH unchanged, where January is 0, while the returned month
        // is 1-based; for example, (2024, 0, 31, 1) returns {2024, 2, 1}.
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DATE, day);
        calendar.add(Calendar.DAY_OF_MONTH, count);
        dayInfo[0] = calendar.get(Calendar.YEAR);
        dayInfo[1] = calendar.get(Calendar.MONTH) + 1;
        dayInfo[2] = calendar.get(Calendar.DAY_OF_MONTH);
        return dayInfo;
    }
}
