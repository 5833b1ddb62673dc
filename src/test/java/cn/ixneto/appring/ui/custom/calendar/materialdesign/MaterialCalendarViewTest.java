package cn.ixneto.appring.ui.custom.calendar.materialdesign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ixneto.appring.testsupport.AppHost;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The month grid's date math: months across a year's end, Sunday-first cells, taps outside the month. */
@RunWith(RobolectricTestRunner.class)
public class MaterialCalendarViewTest {

    @Test
    public void previousMonthAcrossNewYearMapsCellsToItsDays() {
        MaterialCalendarView calendar = new MaterialCalendarView(AppHost.app());
        calendar.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        calendar.layout(0, 0, 700, calendar.getMeasuredHeight());
        List<CalendarDay> picked = new ArrayList<>();
        calendar.setOnDateChangedListener((widget, date) -> picked.add(date));
        calendar.setSelectedDate(new GregorianCalendar(2024, Calendar.JANUARY, 10));

        ViewGroup header = (ViewGroup) calendar.getChildAt(0);
        header.getChildAt(0).performClick();
        assertEquals("December 2023", ((TextView) header.getChildAt(1)).getText().toString());

        // 1 December 2023 is a Friday: cells 0-4 are empty, the 31st is the Sunday of the sixth row
        View grid = calendar.getChildAt(1);
        tapCell(grid, 0);
        tapCell(grid, 41);
        assertTrue(picked.isEmpty());
        tapCell(grid, 35);
        tapCell(grid, 5);
        assertEquals(2, picked.size());
        assertEquals(new GregorianCalendar(2023, Calendar.DECEMBER, 31).getTime(), picked.get(0).getDate());
        assertEquals(new GregorianCalendar(2023, Calendar.DECEMBER, 1).getTime(), picked.get(1).getDate());

        header.getChildAt(2).performClick();
        header.getChildAt(2).performClick();
        assertEquals("February 2024", ((TextView) header.getChildAt(1)).getText().toString());
        tapCell(grid, 4 + 28);
        assertEquals(new GregorianCalendar(2024, Calendar.FEBRUARY, 29).getTime(), picked.get(2).getDate());
    }

    private static void tapCell(View grid, int cell) {
        float x = (cell % 7 + 0.5f) * grid.getWidth() / 7, y = (cell / 7 + 0.5f) * grid.getHeight() / 6;
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }
}
