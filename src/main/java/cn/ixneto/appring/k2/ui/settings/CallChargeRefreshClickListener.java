/*
 * Sends the refresh button's clicks to the activity's handleBackAction; the listener adds no
 * behavior of its own.
 */
package cn.ixneto.appring.k2.ui.settings;

import android.view.View;

class CallChargeRefreshClickListener implements View.OnClickListener {
    private final CallChargeActivity activity;

    CallChargeRefreshClickListener(CallChargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.handleBackAction();
    }
}
