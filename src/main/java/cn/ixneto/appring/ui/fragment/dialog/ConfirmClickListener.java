/*
 * Submits the text-input dialog: on a button press it closes the dialog, then passes the
 * EditText's current text to the fragment's listener, if one is set.
 */
package cn.ixneto.appring.ui.fragment.dialog;

import android.content.DialogInterface;
import android.widget.EditText;

class ConfirmClickListener implements DialogInterface.OnClickListener{
    final AlertDialogWithInputFragment fragment;
    final EditText editText;
    ConfirmClickListener(AlertDialogWithInputFragment fragment,EditText editText) {
        this.fragment = fragment;
        this.editText = editText;
    }
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The field still holds its text after dismiss; an empty field gives an empty string.
        String content = editText.getText().toString();
        if (fragment.listener != null) {
            fragment.listener.onTextSubmitted(content);
        }
    }
}
