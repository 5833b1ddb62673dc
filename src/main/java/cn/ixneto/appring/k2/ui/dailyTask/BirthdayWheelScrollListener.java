/*
 * Sets isDeletePending while any wheel scrolls, so the change listener skips its per-step updates.
 * When scrolling stops, the flag is cleared and the day and time labels are refreshed once, with
 * isRequestPending raised only around that refresh.
 */
package cn.ixneto.appring.k2.ui.dailyTask;

import cn.ixneto.appring.ui.custom.widget.spinnerwheel.AbstractWheel;
import cn.ixneto.appring.ui.custom.widget.spinnerwheel.OnWheelScrollListener;

class BirthdayWheelScrollListener implements OnWheelScrollListener {
    final BirthdayActivity activity;

    BirthdayWheelScrollListener(BirthdayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollingStarted(final AbstractWheel wheel) {
        activity.isDeletePending = true;
    }

    @Override
    public void onScrollingFinished(final AbstractWheel wheel) {
        // Clears the flag first so later single-step changes update the labels again.
        activity.isDeletePending = false;
        activity.isRequestPending = true;
        activity.tvNotifyDay.setText(activity.days[activity.dateWheel.getCurrentItem()]);
        activity.tvTime.setText(activity.meridiems[activity.meridiemWheel.getCurrentItem()] + " "
                + activity.hourWheel.getCurrentItem() + ":" + activity.minuteWheel.getCurrentItem());
        activity.isRequestPending = false;
    }
}
