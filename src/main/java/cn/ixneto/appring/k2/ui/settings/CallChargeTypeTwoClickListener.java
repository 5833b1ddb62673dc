/*
 * Sends the second preset query, type 2, with empty content; the send callback adds no local
 * record for this type.
 */
package cn.ixneto.appring.k2.ui.settings;

import android.view.View;

/**
 * 第二种查询方式
 */
class CallChargeTypeTwoClickListener implements View.OnClickListener {
    private final CallChargeActivity activity;

    CallChargeTypeTwoClickListener(CallChargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.notifyQuerySetMeal("", 2);
    }
}
