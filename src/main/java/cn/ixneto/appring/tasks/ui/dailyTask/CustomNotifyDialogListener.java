/*
 * Dialog button callback held against CustomNotifyActivity; onClick takes no action for any button
 * index it receives.
 */
package cn.ixneto.appring.tasks.ui.dailyTask;

import android.content.DialogInterface;

class CustomNotifyDialogListener implements DialogInterface.OnClickListener {
    final CustomNotifyActivity activity;

    CustomNotifyDialogListener(CustomNotifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
