/*
 * Shows a month calendar in a dialog and reports the tapped date. initViews builds five
 * CalendarView pages through CalendarViewFactory, with this fragment as their listener, and puts
 * them into a ViewPager. The calendar views call clickDate for taps and onDateChanged when the
 * shown month changes, which updates the year, month and weekday labels. The tapped date goes to
 * the DateSelectListener set by newInstance or setListener.
 */
package cn.ixneto.appring.ui.fragment.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.ui.custom.calendar.doim.CalendarViewFactory;
import cn.ixneto.appring.ui.custom.calendar.doim.CustomDate;
import cn.ixneto.appring.ui.custom.calendar.widget.CalendarView;
import cn.ixneto.appring.ui.custom.calendar.widget.CalendarViewPagerLisenter;
import cn.ixneto.appring.ui.custom.calendar.widget.CustomViewPagerAdapter;
import cn.ixneto.appring.ui.custom.datetime.DateUtil;

public class CalendarDialogFragment extends DialogFragment implements CalendarView.CalendarDateListener {
    public static final String TAG = "CalendarDialogFragment";
    private DateSelectListener listener;
    private CalendarViewFactory calendarBuilder = new CalendarViewFactory();
    private CalendarView[] calendarViews;
    private ViewPager viewPager;
    /**
     * Last tapped date, kept even when no listener is set.
     */
    private CustomDate selectedDate;
    private TextView monthText;
    private TextView yearText;
    private TextView weekText;

    public CalendarDialogFragment() {
    }

    public static CalendarDialogFragment newInstance(DateSelectListener listener) {
        CalendarDialogFragment fragment = new CalendarDialogFragment();
        fragment.setListener(listener);
        return fragment;
    }

    private void setupPager() {
        CustomViewPagerAdapter mUpdatePagerAdapter = new CustomViewPagerAdapter(calendarViews);
        // The adapter must be set before setCurrentItem, because a ViewPager without an adapter
        // ignores the item change.
        viewPager.setAdapter(mUpdatePagerAdapter);
        viewPager.setCurrentItem(498); // 设置当前项为499项进行显示(5用来加载本月左右两边各两月的视图)
        // Page changes are handled by CalendarViewPagerLisenter, which gets the same adapter the
        // pager uses.
        viewPager.setOnPageChangeListener(new CalendarViewPagerLisenter(mUpdatePagerAdapter));
    }

    public void setListener(DateSelectListener listener) {
        this.listener = listener;
    }

    public interface DateSelectListener {
        void onDateSelected(CustomDate date);
    }



    // 点击CalendarView上的日期
    @Override
    public void clickDate(CustomDate date) {
        Log.d(TAG, "clickDate");
        selectedDate = date;
        // With no listener the tap is only stored in selectedDate.
        if (listener != null) {
            listener.onDateSelected(date);
        }

    }

    // CalendarView 日历滑动事件
    @Override
    public void onSlide(int position) {
    }

    // 显示指定年月和星期
    public void showDate(int year, int month) {
        yearText.setText(year + "");
        monthText.setText(month + "月");
        // The weekday comes from DateUtil.getDayOfWeek, not from the year and month passed in;
        // minus one makes it a zero-based index, so 1 reads weekNames[0].
        weekText.setText(DateUtil.weekNames[DateUtil.getDayOfWeek() - 1]);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.custom_calendar_layout, container, false);
        // The no-title feature must be requested before the dialog gets its content, which
        // DialogFragment sets after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        initViews(view);
        return view;
    }

    @Override
    public void onDateChanged(CustomDate date) {
        showDate(date.year, date.month);
    }

    public void initViews(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        monthText = (TextView) view.findViewById(R.id.show_month_view);
        yearText = (TextView) view.findViewById(R.id.show_year_view);
        weekText = (TextView) view.findViewById(R.id.show_week_view);
        // Five pages are built, each with this fragment as its date listener.
        calendarViews = calendarBuilder.createViews(view.getContext(), 5, this);
        setupPager();
    }
}
