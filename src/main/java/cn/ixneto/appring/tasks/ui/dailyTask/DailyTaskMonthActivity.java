/*
 * Month calendar screen tied to the dates from DateUtils.getWeekDates. setupCalendar loads those
 * yyyyMMdd strings and preselects either the day at the incoming position extra or today. Each
 * date the user selects is mapped back to its index in that list and returned under
 * RESULT_CODE_DATE. The today button reselects the current day, the week button closes the screen,
 * and the add image opens AddNotifyActivity. initView must run before setupCalendar, because the
 * calendar view is looked up there.
 */
package cn.ixneto.appring.tasks.ui.dailyTask;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.ixneto.appring.R;
import cn.ixneto.appring.k2.ui.K2BaseActivity;
import cn.ixneto.appring.k2.utils.DateUtils;
import cn.ixneto.appring.ui.custom.calendar.materialdesign.CalendarDay;
import cn.ixneto.appring.ui.custom.calendar.materialdesign.MaterialCalendarView;
import cn.ixneto.appring.ui.custom.calendar.materialdesign.OnDateSelectedListener;

import java.util.Calendar;

public class DailyTaskMonthActivity extends K2BaseActivity implements View.OnClickListener, OnDateSelectedListener {
    /**
     * Result code set in onDateSelected; the chosen date's index travels in the position extra.
     */
    public static final int RESULT_CODE_DATE = 4;
    Button todayButton;
    Button weekButton;
    MaterialCalendarView calendarView;
    /**
     * Holds yyyyMMdd strings filled in setupCalendar; the incoming position extra indexes them,
     * and indexOfDate searches them.
     */
    String[] dates;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_today:
                calendarView.setSelectedDate(Calendar.getInstance());
                break;
            case R.id.btn_week:
                // No result is set here, so the caller gets whatever onDateSelected last set, if
                // anything.
                this.finish();
                break;
            case R.id.rightActionImageView:
                // 添加 功能
                Intent intent = new Intent(this, AddNotifyActivity.class);
                startActivity(intent);
                break;
        }
    }

    private void initView() {
        setMiddleText(DateUtils.getYearMonth());
        setRightImage(R.drawable.k2_app_rightmenu_add_2);
        rightActionImage.setOnClickListener(this);
        todayButton = (Button) findViewById(R.id.btn_today);
        weekButton = (Button) findViewById(R.id.btn_week);
        todayButton.setOnClickListener(this);
        weekButton.setOnClickListener(this);
        calendarView = (MaterialCalendarView) findViewById(R.id.calendarView);
        // Registered only here, so onDateSelected cannot fire before initView has run.
        calendarView.setOnDateChangedListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_task_month);
        initView();
        setupCalendar();
    }

    private void setupCalendar() {
        dates = DateUtils.getWeekDates("yyyyMMdd");
        Intent intent = getIntent();
        // -1 is the default when the extra is absent; any other value must be a valid index into
        // dates.
        int position = intent.getIntExtra("position", -1);
        if (position != -1) {
            calendarView.setSelectedDate(DateUtils.parseToCalendar(dates[position], "yyyyMMdd"));
        } else {
            calendarView.setSelectedDate(Calendar.getInstance());
        }
    }

    @Override
    public void onDateSelected(MaterialCalendarView widget, CalendarDay date) {
        Intent intent = new Intent();
        // A date outside the loaded list yields -1, and that -1 is passed back as the position.
        int position = indexOfDate(date);
        intent.putExtra("position", position);
        // The result is only stored, not delivered; the caller receives it when the screen
        // finishes, and each later selection overwrites it.
        setResult(RESULT_CODE_DATE, intent);
    }

    // Position of the date among the loaded dates, or -1 if absent
    int indexOfDate(CalendarDay date) {
        // Dates are compared as yyyyMMdd strings, so the time of day plays no part; a selection on
        // the third loaded day formats to the same string as dates[2] and returns 2.
        String s = DateUtils.formatCalendar(date.getCalendar(), "yyyyMMdd");
        for (int i = 0; i < dates.length; i++) {
            if (s.equals(dates[i])) {
                return i;
            }
        }
        return -1;
    }
}
