/*
 * Cancels the text-input dialog when its button is pressed, then tells the fragment's listener
 * through onCancelled, if one is set.
 */
package cn.ixneto.appring.ui.fragment.dialog;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener{
    final AlertDialogWithInputFragment fragment;
    CancelClickListener(AlertDialogWithInputFragment fragment) {
        this.fragment = fragment;
    }
    public void onClick(DialogInterface dialog, int which) {
        // cancel() also runs any cancel listener on the dialog, unlike dismiss().
        dialog.cancel();
        if (fragment.listener != null) {
            fragment.listener.onCancelled();
        }
    }
}
