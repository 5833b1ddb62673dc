/*
 * Forwards a click on its view to the birthday screen's deleteRemind method, using the activity
 * given at construction.
 */
package cn.ixneto.appring.k2.ui.dailyTask;

import android.view.View;

class BirthdayDeleteClickListener implements View.OnClickListener {
    final BirthdayActivity activity;

    BirthdayDeleteClickListener(BirthdayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        activity.deleteRemind();
    }
}
