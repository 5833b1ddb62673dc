/*
 * Passes the position of the tapped list item to the ListDialogFragment's listener through
 * onValueChanged.
 */
package cn.ixneto.appring.ui.fragment.dialog;

import android.content.DialogInterface;

class ListItemClickListener implements DialogInterface.OnClickListener {
    final ListDialogFragment fragment;

    ListItemClickListener(ListDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if ( fragment.listener != null ) {
            // which is the zero-based index into the bean's items array.
            fragment.listener.onValueChanged( which );
        }
    }
}
