package cn.ixneto.appring.k2.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;

/** Date keys of the reminder strip: yyyyMMdd, this week and next from Monday, weekdays numbered "1" (Monday) to "7" (Sunday). */
public class DateUtilsTest {

    @Test
    public void weekdaysAreNumberedFromMonday() {
        assertEquals("1", DateUtils.getWeekdayNumber("20190506", "yyyyMMdd"));
        assertEquals("6", DateUtils.getWeekdayNumber("20190511", "yyyyMMdd"));
        assertEquals("7", DateUtils.getWeekdayNumber("20190512", "yyyyMMdd"));
    }

    @Test
    public void stripHoldsTwoWeeksFromMondayWithToday() {
        String[] dates = DateUtils.getWeekDates("yyyyMMdd");
        assertEquals(14, dates.length);
        Calendar day = DateUtils.parseToCalendar(dates[0], "yyyyMMdd");
        for (int i = 0; i < 14; i++) {
            assertEquals(dates[i], DateUtils.formatCalendar(day, "yyyyMMdd"));
            assertEquals(String.valueOf(i % 7 + 1), DateUtils.getWeekdayNumber(dates[i], "yyyyMMdd"));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        assertTrue(Arrays.asList(dates).subList(0, 7).contains(DateUtils.formatNow("yyyyMMdd")));
    }
}
