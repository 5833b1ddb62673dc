/*
 * Sends the input-box text as a type 3 query after trimming it, so "  100 " is sent as "100".
 */
package cn.ixneto.appring.k2.ui.settings;

import android.view.View;

class CallChargeSendClickListener implements View.OnClickListener {
    private final CallChargeActivity activity;

    CallChargeSendClickListener(CallChargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.notifyQuerySetMeal(activity.chargeQueryEdit.getText().toString().trim(), 3);
    }
}
