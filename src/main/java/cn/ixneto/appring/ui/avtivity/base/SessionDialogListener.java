/*
 * Value-selection listener that opens the activity's login screen from either callback and ignores
 * the value itself: a selected value passes true, a confirmed value passes false.
 */
package cn.ixneto.appring.ui.avtivity.base;

import cn.ixneto.appring.ui.fragment.dialog.callback.ValueSelectionListener;

class SessionDialogListener implements ValueSelectionListener {
    final BaseActivity activity;

    SessionDialogListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onValueSelected(int value) {
        activity.startLoginActivity(true);
    }

    @Override
    public void onValueConfirmed(int value) {
        activity.startLoginActivity(false);
    }
}
