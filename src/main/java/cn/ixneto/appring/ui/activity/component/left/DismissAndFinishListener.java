/*
 * Dialog button handler that dismisses the dialog and then finishes BleAntiLostActivity.
 */
package cn.ixneto.appring.ui.activity.component.left;

import android.content.DialogInterface;

class DismissAndFinishListener implements DialogInterface.OnClickListener {
    final BleAntiLostActivity activity;

    DismissAndFinishListener(BleAntiLostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is dismissed before the activity finishes.
        dialog.dismiss();
        activity.finish();//退出
    }
}
