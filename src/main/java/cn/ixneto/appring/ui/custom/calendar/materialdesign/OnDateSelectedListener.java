package cn.ixneto.appring.ui.custom.calendar.materialdesign;

/**
 * Told when the user taps a day of a MaterialCalendarView.
 */
public interface OnDateSelectedListener {
    void onDateSelected(MaterialCalendarView widget, CalendarDay date);
}
