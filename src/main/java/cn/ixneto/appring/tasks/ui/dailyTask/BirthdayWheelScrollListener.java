/*
 * Works with the wheel change listener through the shared isScrolling flag. While a wheel scrolls,
 * per-change label updates are skipped, and when scrolling stops the day and time labels are
 * rebuilt once from the current wheel items.
 */
package cn.ixneto.appring.tasks.ui.dailyTask;

import cn.ixneto.appring.ui.custom.widget.spinnerwheel.AbstractWheel;
import cn.ixneto.appring.ui.custom.widget.spinnerwheel.OnWheelScrollListener;

/**
 * Marks wheel scrolling with isScrolling, then refreshes the labels once the scroll ends.
 */
class BirthdayWheelScrollListener implements OnWheelScrollListener {
    final BirthdayActivity activity;


    BirthdayWheelScrollListener(BirthdayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollingStarted(AbstractWheel wheel) {
        activity.isScrolling = true;
    }

    @Override
    public void onScrollingFinished(AbstractWheel wheel) {
        activity.isScrolling = false;
        // isUpdatingLabels stays true only while the two labels below are being written.
        activity.isUpdatingLabels = true;
        activity.notifyDayView.setText(activity.dayLabels[activity.dateWheel.getCurrentItem()]);
        // Uses the same format as the change listener: meridiem label, a space, hour item plus
        // one, a colon and the unpadded minute item.
        activity.timeView.setText(activity.meridiemLabels[activity.meridiemWheel.getCurrentItem()] + " " + (activity.hourWheel.getCurrentItem() + 1) + ":" + activity.minuteWheel.getCurrentItem());
        activity.isUpdatingLabels = false;
    }
}
