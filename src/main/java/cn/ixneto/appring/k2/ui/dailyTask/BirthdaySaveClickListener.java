/*
 * On click, calls saveRemind only when the birthday screen reports a birthday is set; otherwise
 * the click does nothing.
 */
package cn.ixneto.appring.k2.ui.dailyTask;

import android.view.View;

class BirthdaySaveClickListener implements View.OnClickListener {
    final BirthdayActivity activity;

    BirthdaySaveClickListener(BirthdayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        if (activity.isBirthdaySet()) {
            activity.saveRemind();
        }
    }
}
