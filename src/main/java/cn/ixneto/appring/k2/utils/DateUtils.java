package cn.ixneto.appring.k2.utils;

import android.content.Context;
import android.icu.util.ChineseCalendar;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers for the task, path and report screens. Week days are numbered "1" (Monday) to "7"
 * (Sunday), as in the tasks' WeekDay JSON.
 */
public class DateUtils {

    private static final String[] CHINESE_WEEKDAYS = {"日", "一", "二", "三", "四", "五", "六"};
    private static final String[] LUNAR_DAYS = {"初一", "初二", "初三", "初四", "初五", "初六", "初七", "初八", "初九", "初十",
            "十一", "十二", "十三", "十四", "十五", "十六", "十七", "十八", "十九", "二十",
            "廿一", "廿二", "廿三", "廿四", "廿五", "廿六", "廿七", "廿八", "廿九", "三十"};

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static String formatCalendar(Calendar calendar, String pattern) {
        return formatDate(calendar.getTime(), pattern);
    }

    public static String formatMillis(long millis, String pattern) {
        return formatDate(new Date(millis), pattern);
    }

    public static String formatNow(String pattern) {
        return formatDate(new Date(), pattern);
    }

    /**
     * timestamp is in seconds, as the server's TimeTick(s) fields are.
     */
    public static String formatTimestamp(long timestamp, String pattern) {
        return formatMillis(timestamp * 1000L, pattern);
    }

    public static Calendar parseToCalendar(String date, String pattern) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat(pattern, Locale.getDefault()).parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar;
    }

    public static int getHourOfDay(String time, String pattern) {
        return parseToCalendar(time, pattern).get(Calendar.HOUR_OF_DAY);
    }

    public static int getMinute(String time, String pattern) {
        return parseToCalendar(time, pattern).get(Calendar.MINUTE);
    }

    /**
     * 0 for a morning time, 1 for an afternoon one.
     */
    public static int getAmPm(String time, String pattern) {
        return parseToCalendar(time, pattern).get(Calendar.AM_PM);
    }

    public static String getDayOfMonth(String date, String pattern) {
        return String.valueOf(parseToCalendar(date, pattern).get(Calendar.DAY_OF_MONTH));
    }

    public static String getChineseWeekday(String date, String pattern) {
        return CHINESE_WEEKDAYS[parseToCalendar(date, pattern).get(Calendar.DAY_OF_WEEK) - 1];
    }

    public static String getWeekdayNumber(String date, String pattern) {
        int dayOfWeek = parseToCalendar(date, pattern).get(Calendar.DAY_OF_WEEK);
        return String.valueOf(dayOfWeek == Calendar.SUNDAY ? 7 : dayOfWeek - 1);
    }

    public static String getWeekdayName(Context context, int dayOfWeek) {
        return new DateFormatSymbols(context.getResources().getConfiguration().locale).getShortWeekdays()[dayOfWeek];
    }

    /**
     * The lunar day of the month, e.g. "初五".
     */
    public static String getLunarDate(String date, String pattern) {
        ChineseCalendar lunar = new ChineseCalendar(parseToCalendar(date, pattern).getTime());
        return LUNAR_DAYS[lunar.get(ChineseCalendar.DAY_OF_MONTH) - 1];
    }

    /**
     * The 14 days of this week and the next, Monday first.
     */
    public static String[] getWeekDates(String pattern) {
        Calendar calendar = startOfWeek();
        String[] dates = new String[14];
        for (int i = 0; i < dates.length; i++) {
            dates[i] = formatCalendar(calendar, pattern);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return dates;
    }

    /**
     * This week, Monday to Sunday, e.g. "2019.05.06-05.12".
     */
    public static String getWeekRange() {
        Calendar calendar = startOfWeek();
        String start = formatCalendar(calendar, "yyyy.MM.dd");
        calendar.add(Calendar.DAY_OF_MONTH, 6);
        return start + "-" + formatCalendar(calendar, "MM.dd");
    }

    public static String getYear() {
        return formatNow("yyyy");
    }

    public static String getYearMonth() {
        return formatNow("yyyy年MM月");
    }

    private static Calendar startOfWeek() {
        Calendar calendar = Calendar.getInstance();
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        calendar.add(Calendar.DAY_OF_MONTH, dayOfWeek == Calendar.SUNDAY ? -6 : Calendar.MONDAY - dayOfWeek);
        return calendar;
    }
}
