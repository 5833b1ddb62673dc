/*
 * Handles OK in the flow edit dialog by passing the typed text to the activity for checking and
 * upload.
 */
package cn.ixneto.appring.k2.ui.settings;

import android.content.DialogInterface;
import android.widget.EditText;

class FlowLimitDialogClickListener implements DialogInterface.OnClickListener{

    final FlowLimitActivity activity;
    final EditText text;
    FlowLimitDialogClickListener(FlowLimitActivity activity,EditText text){
        this.activity = activity;
        this.text = text;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.flowInput = text.getEditableText().toString();
        // Invalid text only shows the validation toast; nothing is sent.
        if (activity.validateInput()) {
            activity.uploadFlowSettings();
        }
    }
}
