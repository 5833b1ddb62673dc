/*
 * Forwards any click on the attached view to BirthdayActivity.deleteRemind; which view was clicked
 * is not checked.
 */
package cn.ixneto.appring.tasks.ui.dailyTask;

import android.view.View;

class BirthdayDeleteClickListener implements View.OnClickListener {
    final BirthdayActivity activity;

    BirthdayDeleteClickListener(BirthdayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.deleteRemind();
    }
}
