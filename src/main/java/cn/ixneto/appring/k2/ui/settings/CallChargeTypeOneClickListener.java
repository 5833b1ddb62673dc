/*
 * Sends the first preset query, type 1, with empty content; the send callback adds no local record
 * for this type.
 */
package cn.ixneto.appring.k2.ui.settings;

import android.view.View;

/**
 * 第一种查询方式
 */
class CallChargeTypeOneClickListener implements View.OnClickListener {
    private final CallChargeActivity activity;

    CallChargeTypeOneClickListener(CallChargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.notifyQuerySetMeal("", 1);
    }
}
