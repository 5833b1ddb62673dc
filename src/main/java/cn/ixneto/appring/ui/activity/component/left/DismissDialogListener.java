/*
 * Dialog button handler that only dismisses the dialog it was clicked in and leaves the activity
 * running.
 */
package cn.ixneto.appring.ui.activity.component.left;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final BleAntiLostActivity activity;

    DismissDialogListener(BleAntiLostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
