/*
 * Click handler that asks the activity for a set-meal query with an empty message and the code 1;
 * the sibling listeners use codes 2 and 3.
 */
package cn.ixneto.appring.k2.ui.settings;

import android.view.View;

class CallChargeQueryOneClickListener implements View.OnClickListener {
    final CallChargeActivity activity;

    CallChargeQueryOneClickListener(CallChargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.sendQuerySetMeal("", 1);
    }
}
