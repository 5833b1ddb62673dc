package cn.ixneto.appring.ui.fragment.dialog;

import android.content.DialogInterface;

class NegativeClickListener implements DialogInterface.OnClickListener {
    final AlertDialogFragment fragment;

    NegativeClickListener(AlertDialogFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The negative button reports 0 through onItemRemoved. Nothing happens when no listener is
     * set.
     */
    public void onClick(DialogInterface dialog, int whichButton) {
        if (fragment.listener != null) {
            fragment.listener.onItemRemoved(0);
        }
    }
}
