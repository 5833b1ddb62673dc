/*
 * Forwards a positive-button click to the CustomAlertDialogFragment's listener as a selection,
 * tagged with the bean that built the dialog.
 */
package cn.ixneto.appring.ui.fragment.dialog;

import android.content.DialogInterface;

import cn.ixneto.appring.ui.fragment.dialog.bean.CustomAlertDialogBean;

class CustomPositiveListener implements DialogInterface.OnClickListener{
    final CustomAlertDialogFragment fragment;
    final CustomAlertDialogBean bean;

    CustomPositiveListener(CustomAlertDialogFragment fragment, CustomAlertDialogBean bean) {
        this.fragment = fragment;
        this.bean = bean;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if ( fragment.listener != null ) {
            // The tag tells the receiver which dialog was accepted; the listener is read per
            // click, so a null one drops the event.
            fragment.listener.onItemSelected( bean.getTag() );
        }
    }
}
