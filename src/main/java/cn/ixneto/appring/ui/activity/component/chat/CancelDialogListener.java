/*
 * Dialog button handler whose only action is cancelling the dialog; the stored activity is not
 * used.
 */
package cn.ixneto.appring.ui.activity.component.chat;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final RoomActivity activity;

    CancelDialogListener(RoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
