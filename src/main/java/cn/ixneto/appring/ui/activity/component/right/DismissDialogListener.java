/*
 * Dialog button handler for the scanner screen whose body is empty, so a press only triggers the
 * dialog's own behaviour.
 */
package cn.ixneto.appring.ui.activity.component.right;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {

    final ScanQRCodeActivity activity;

    DismissDialogListener(ScanQRCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
