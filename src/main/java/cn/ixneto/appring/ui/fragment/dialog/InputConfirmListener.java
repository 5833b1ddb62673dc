/*
 * On the confirm button, closes the dialog and hands the EditText's text to the
 * AlertDialogWithInputFragment's listener through onTextSubmitted.
 */
package cn.ixneto.appring.ui.fragment.dialog;

import android.content.DialogInterface;
import android.widget.EditText;

class InputConfirmListener implements DialogInterface.OnClickListener {
    final AlertDialogWithInputFragment fragment;

    final EditText editText;

    InputConfirmListener(AlertDialogWithInputFragment fragment, EditText editText) {
        this.fragment = fragment;
        this.editText = editText;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // An empty field yields an empty string, which is still submitted.
        String inputText = editText.getText().toString();

        if ( fragment.listener != null ) {
            fragment.listener.onTextSubmitted( inputText );
        }
    }
}
