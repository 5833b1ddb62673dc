package cn.ixneto.appring.ui.fragment.dialog;

import android.content.DialogInterface;

class PositiveClickListener implements DialogInterface.OnClickListener {
    final AlertDialogFragment fragment;

    PositiveClickListener(AlertDialogFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The positive button reports 0 through onItemSelected. Nothing happens when no listener is
     * set.
     */
    public void onClick(DialogInterface dialog, int whichButton) {
        if (fragment.listener != null) {
            fragment.listener.onItemSelected(0);
        }
    }
}
