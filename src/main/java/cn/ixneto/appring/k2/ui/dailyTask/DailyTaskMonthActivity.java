/*
 * Month calendar that reports a chosen day back to the list screen as a position in the same
 * getWeekDates("yyyyMMdd") array. onCreate builds the views first, then showSelectedDate fills
 * dateKeys and preselects either the incoming position or today. Each selection sets result code 4
 * with that position. The week button finishes the screen so the result is delivered.
 */
package cn.ixneto.appring.k2.ui.dailyTask;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.ixneto.appring.R;
import cn.ixneto.appring.k2.ui.K2BaseActivity;
import cn.ixneto.appring.k2.utils.DateUtils;
import cn.ixneto.appring.ui.custom.calendar.materialdesign.CalendarDay;
import cn.ixneto.appring.ui.custom.calendar.materialdesign.MaterialCalendarView;
import cn.ixneto.appring.ui.custom.calendar.materialdesign.OnDateChangedListener;

import java.util.Calendar;

/**
 * 日程任务界面＝月视图
 */
public class DailyTaskMonthActivity extends K2BaseActivity implements View.OnClickListener, OnDateChangedListener {
    Button todayButton;

    Button weekButton;

    MaterialCalendarView calendarView;

    /**
     * Filled in showSelectedDate; positionOf reads it, so it must be set before any selection is
     * handled.
     */
    String[] dateKeys;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_task_month);
        initViews();
        showSelectedDate();
    }

    private void showSelectedDate() {
        dateKeys = DateUtils.getWeekDates("yyyyMMdd");
        // -1 when the caller passed no position, in which case today is selected.
        int position = getIntent().getIntExtra("position", -1);
        if (position != -1) {
            calendarView.setSelectedDate(DateUtils.parseCalendar(dateKeys[position], "yyyyMMdd"));
        } else {
            calendarView.setSelectedDate(Calendar.getInstance());
        }
    }

    private void initViews() {
        setMiddleText(DateUtils.getYearMonth());
        setRightImage(R.drawable.k2_app_rightmenu_add_2);
        rightActionImageView.setOnClickListener(this);

        todayButton = (Button) findViewById(R.id.btn_today);
        weekButton = (Button) findViewById(R.id.btn_week);
        todayButton.setOnClickListener(this);
        weekButton.setOnClickListener(this);


        calendarView = (MaterialCalendarView) findViewById(R.id.calendarView);
        calendarView.setOnDateChangedListener(this);
    }


    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.rightActionImageView:
                // Started without asking for a result, so nothing comes back to this screen from
                // the add.
                startActivity(new Intent(this, AddNotifyActivity.class));
                break;

            case R.id.btn_today:
                calendarView.setSelectedDate(Calendar.getInstance());
                break;
            case R.id.btn_week:
                finish();
                break;
        }
    }

    /**
     * Only records the result; the screen stays open, and a later selection overwrites the earlier
     * one. A date matching dateKeys[5] returns position 5, and an unmatched date returns -1, which
     * the list screen ignores.
     */
    @Override
    public void onDateSelected(final MaterialCalendarView widget, final CalendarDay date) {

        Intent intent = new Intent();
        intent.putExtra("position", positionOf(date));
        setResult(4, intent);
    }

    int positionOf(CalendarDay day) {
        String dateKey = DateUtils.formatCalendar(day.getCalendar(), "yyyyMMdd");
        for (int i = 0; i < dateKeys.length; i++) {
            if (dateKey.equals(dateKeys[i])) {
                return i;
            }
        }
        // No key matched, for example a day of the month that lies outside the strip.
        return -1;
    }
}
