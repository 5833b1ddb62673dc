/*
 * Opens the watch settings screen's dialog for changing the phone number when the bound view is
 * clicked.
 */
package cn.ixneto.appring.ui.avtivity.component.left;

import android.view.View;

class PhoneNumClickListener implements View.OnClickListener {

    final WatchSettingsActivity activity;

    PhoneNumClickListener(WatchSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showModifyPhoneDialog();
    }
}
