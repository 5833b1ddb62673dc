/*
 * Saves the birthday reminder on click only when BirthdayActivity reports that a birthday is set;
 * otherwise the click does nothing.
 */
package cn.ixneto.appring.tasks.ui.dailyTask;

import android.view.View;

class BirthdaySaveClickListener implements View.OnClickListener {
    final BirthdayActivity activity;

    BirthdaySaveClickListener(BirthdayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.isBirthdaySet()) {
            activity.saveRemind();
        }
    }
}
