/*
 * Click handler that asks the activity for a set-meal query with an empty message and the code 2,
 * where its siblings use 1 and 3.
 */
package cn.ixneto.appring.k2.ui.settings;

import android.view.View;

class CallChargeQueryTwoClickListener implements View.OnClickListener {
    final CallChargeActivity activity;

    CallChargeQueryTwoClickListener(CallChargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.sendQuerySetMeal("", 2);
    }
}
