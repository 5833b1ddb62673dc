/*
 * Forwards a click on its view to the custom notify screen's deleteRemind method.
 */
package cn.ixneto.appring.k2.ui.dailyTask;

import android.view.View;

class CustomNotifySaveClickListener implements View.OnClickListener {
    final CustomNotifyActivity activity;

    CustomNotifySaveClickListener(CustomNotifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        activity.deleteRemind();
    }
}
