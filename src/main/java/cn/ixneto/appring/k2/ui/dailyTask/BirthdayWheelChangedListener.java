/*
 * Refreshes the birthday screen's day and time labels from the four wheels whenever a wheel value
 * changes. It skips the update while the scroll listener has set isDeletePending to mark a scroll
 * in progress.
 */
package cn.ixneto.appring.k2.ui.dailyTask;

import cn.ixneto.appring.ui.custom.widget.spinnerwheel.AbstractWheel;
import cn.ixneto.appring.ui.custom.widget.spinnerwheel.OnWheelChangedListener;

class BirthdayWheelChangedListener implements OnWheelChangedListener {
    final BirthdayActivity activity;

    BirthdayWheelChangedListener(BirthdayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(final AbstractWheel wheel, final int oldValue, final int newValue) {
        if (!activity.isDeletePending) {
            activity.isRequestPending = true;
            activity.tvNotifyDay.setText(activity.days[activity.dateWheel.getCurrentItem()]);
            // The time text is built from raw item indexes with no padding: hour index 7 and
            // minute index 5 give "<meridiem> 7:5".
            activity.tvTime.setText(activity.meridiems[activity.meridiemWheel.getCurrentItem()] + " "
                    + activity.hourWheel.getCurrentItem() + ":" + activity.minuteWheel.getCurrentItem());
            activity.isRequestPending = false;
        }
    }
}
