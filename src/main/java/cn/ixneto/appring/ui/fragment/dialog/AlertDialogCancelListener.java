/*
 * Relays a click on the cancel button to the owning AlertDialogFragment's listener as a removal; a
 * click with no listener set does nothing.
 */
package cn.ixneto.appring.ui.fragment.dialog;

import android.content.DialogInterface;

class AlertDialogCancelListener implements DialogInterface.OnClickListener {
    final AlertDialogFragment fragment;

    AlertDialogCancelListener(AlertDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        if ( fragment.listener != null ) {
            // The index passed is the literal 0, so the receiver cannot tell dialogs apart by it.
            fragment.listener.onItemRemoved( 0 );
        }
    }
}
