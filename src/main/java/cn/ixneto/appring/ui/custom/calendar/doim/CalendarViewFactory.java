/*
 * Creates a given number of CalendarView instances that share one mode and date listener, and
 * keeps the latest array in a field that each call replaces. The three-argument overload uses mode
 * 0.
 */
package cn.ixneto.appring.ui.custom.calendar.doim;

import android.content.Context;

import cn.ixneto.appring.ui.custom.calendar.widget.CalendarView;

public class CalendarViewFactory {
    private CalendarView[] views;

    public CalendarView[] createViews(Context context, int size, int mode, CalendarView.CalendarDateListener listener) {
        // A size of zero gives an empty array, and a negative size throws
        // NegativeArraySizeException.
        views = new CalendarView[size];
        for (int i = 0; i < size; i++) {
            views[i] = new CalendarView(context, mode, listener);
        }
        return views;
    }

    public CalendarView[] createViews(Context context, int size, CalendarView.CalendarDateListener listener) {
        return createViews(context, size, 0, listener);
    }
}
