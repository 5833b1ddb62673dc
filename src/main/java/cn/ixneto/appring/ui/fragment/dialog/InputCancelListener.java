package cn.ixneto.appring.ui.fragment.dialog;

import android.content.DialogInterface;

class InputCancelListener implements DialogInterface.OnClickListener {
    final AlertDialogWithInputFragment fragment;

    InputCancelListener(AlertDialogWithInputFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // cancel() runs any cancel listener set on the dialog before onCancelled is called.
        dialog.cancel();

        if ( fragment.listener != null ) {
            fragment.listener.onCancelled();
        }
    }
}
