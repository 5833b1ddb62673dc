/*
 * Full-width, wrap-height popup showing a MaterialCalendarView. The constructor stores the
 * date-selected listener, inflates the layout, attaches the listener to the calendar and then sets
 * size, touch and focus flags.
 */
package cn.ixneto.appring.ui.custom.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.ixneto.appring.R;
import cn.ixneto.appring.ui.custom.calendar.materialdesign.MaterialCalendarView;
import cn.ixneto.appring.ui.custom.calendar.materialdesign.OnDateSelectedListener;

public class CalendarPopWindow extends PopupWindow {

    private View contentView;
    private MaterialCalendarView calendarView;
    private OnDateSelectedListener listener;


    public CalendarPopWindow(Context context, OnDateSelectedListener dateSelectedListener) {
        super(context);
        // This must be stored before initCalendarView runs, because that method reads the field to
        // register it on the calendar.
        this.listener = dateSelectedListener;
        contentView = LayoutInflater.from(context).inflate(R.layout.window_calendar_layout, null);

        setContentView(contentView);
        initCalendarView(contentView);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setTouchable(true);
        setOutsideTouchable(true);
        setFocusable(true);

        // An empty bitmap drawable gives the window a background that is not null and draws
        // nothing.
        setBackgroundDrawable(new BitmapDrawable(context.getResources()));
        update();
        getContentView().setFocusableInTouchMode(true);
        getContentView().setFocusable(true);
        setAnimationStyle(R.style.AppTheme);


    }

    private void initCalendarView(View contentView) {
        calendarView = (MaterialCalendarView) contentView.findViewById(R.id.calendarView);

        // With a null listener, the calendar gets none and date picks go unreported.
        if(null != listener){
            calendarView.setOnDateChangedListener(listener);
        }
    }
}
