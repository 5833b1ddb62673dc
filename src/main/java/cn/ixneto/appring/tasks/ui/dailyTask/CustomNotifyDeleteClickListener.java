/*
 * Routes any click on the attached view to CustomNotifyActivity.deleteTask; which view fired the
 * click is not checked.
 */
package cn.ixneto.appring.tasks.ui.dailyTask;

import android.view.View;

class CustomNotifyDeleteClickListener implements View.OnClickListener {
    final CustomNotifyActivity activity;

    CustomNotifyDeleteClickListener(CustomNotifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.deleteTask();
    }
}
