/*
 * Shows a date-picking calendar in a full-width popup window that takes focus and closes when
 * touched outside. The constructor stores the optional date-change listener, inflates the layout,
 * hands the listener to the calendar view, and then sets the size, touch and focus behaviour.
 */
package cn.ixneto.appring.ui.custom.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import cn.ixneto.appring.R;
import cn.ixneto.appring.ui.custom.calendar.materialdesign.MaterialCalendarView;
import cn.ixneto.appring.ui.custom.calendar.materialdesign.OnDateChangedListener;

public class CalendarPopup extends PopupWindow {
    private MaterialCalendarView calendarView;
    private OnDateChangedListener listener;
    private View contentView;

    /**
     * Finds the calendar in the inflated layout; a null listener leaves the calendar without a
     * date-change callback.
     */
    private void initCalendarView(View contentView){
        calendarView = (MaterialCalendarView) contentView.findViewById(R.id.calendarView);
        if(listener != null){
            calendarView.setOnDateChangedListener(listener);
    }}

    public CalendarPopup(Context context, OnDateChangedListener listener) {
        super(context);
        // Must be set before initCalendarView runs, because that method reads this field.
        this.listener=listener;
        contentView = LayoutInflater.from(context).inflate(
                R.layout.window_calendar_layout, null);

        setContentView(contentView);
        initCalendarView(contentView);
        setWidth(LayoutParams.FILL_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setTouchable(true);
        setOutsideTouchable(true);

        setFocusable(true);

        // A non-null background drawable lets outside touches dismiss the window on older platform
        // versions.
        setBackgroundDrawable(new BitmapDrawable(context.getResources()));
        update();
        getContentView().setFocusableInTouchMode(true);
        getContentView().setFocusable(true);

        setAnimationStyle(R.style.AppTheme);
    }
}
