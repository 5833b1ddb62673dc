package cn.ixneto.appring.tasks.ui.dailyTask;

import cn.ixneto.appring.ui.custom.widget.spinnerwheel.AbstractWheel;
import cn.ixneto.appring.ui.custom.widget.spinnerwheel.OnWheelChangedListener;

/**
 * Updates the birthday day and time labels when a wheel value changes, but not while a scroll is
 * underway.
 */
class BirthdayWheelChangedListener implements OnWheelChangedListener {
    final BirthdayActivity activity;

    BirthdayWheelChangedListener(BirthdayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
        // Labels are refreshed here only when no scroll is in progress
        if (activity.isScrolling == false) {
            activity.isUpdatingLabels = true;
            activity.notifyDayView.setText(activity.dayLabels[activity.dateWheel.getCurrentItem()]);
            // Hour item i is hour i + 1; minutes are unpadded. Hour item 8 and minute item 5 read
            // "9:5" after the meridiem label.
            activity.timeView.setText(activity.meridiemLabels[activity.meridiemWheel.getCurrentItem()] + " " + (activity.hourWheel.getCurrentItem() + 1) + ":" + activity.minuteWheel.getCurrentItem());
            activity.isUpdatingLabels = false;
        }
    }

}
