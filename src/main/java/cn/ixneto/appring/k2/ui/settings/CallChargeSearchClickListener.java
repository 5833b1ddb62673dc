/*
 * Click handler that reads the query box, trims leading and trailing whitespace, and sends the
 * resulting text to the activity's set-meal query with code 3.
 */
package cn.ixneto.appring.k2.ui.settings;

import android.view.View;

class CallChargeSearchClickListener implements View.OnClickListener {
    final CallChargeActivity activity;

    CallChargeSearchClickListener(CallChargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String msg = activity.chargeQueryEdit.getText().toString().trim();
        activity.sendQuerySetMeal(msg, 3);
    }
}
