/*
 * Dialog click listener bound to a custom notify screen; its onClick returns without acting,
 * whichever button is pressed.
 */
package cn.ixneto.appring.k2.ui.dailyTask;

import android.content.DialogInterface;

class CustomNotifyDialogClickListener implements DialogInterface.OnClickListener {
    final CustomNotifyActivity activity;

    CustomNotifyDialogClickListener(CustomNotifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {

    }
}
