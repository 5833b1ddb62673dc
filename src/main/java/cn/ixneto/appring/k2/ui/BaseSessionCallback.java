/*
 * Dialog value listener that routes to the activity's gotoLogin, passing true when a value is
 * selected and false when it is confirmed; the int value itself is never read.
 */
package cn.ixneto.appring.k2.ui;

import cn.ixneto.appring.ui.fragment.dialog.callback.ValueSelectionListener;

class BaseSessionCallback implements ValueSelectionListener {
    final BaseActivity activity;

    BaseSessionCallback(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onValueSelected(int value) {
        activity.gotoLogin(true);
    }

    @Override
    public void onValueConfirmed(int value) {
        activity.gotoLogin(false);
    }
}
