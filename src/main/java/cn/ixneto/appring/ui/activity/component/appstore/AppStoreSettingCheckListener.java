/*
 * Turns a user toggle of a switch into update mode 1 when checked or 0 when unchecked, stores it
 * in activity.currentUpdateMode and sends it with requestUpdateMode.
 */
package cn.ixneto.appring.ui.activity.component.appstore;

import android.widget.CompoundButton;

class AppStoreSettingCheckListener implements CompoundButton.OnCheckedChangeListener {
    final AppStoreSettingActivity activity;

    AppStoreSettingCheckListener(AppStoreSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Ignores changes not made by a press, such as setChecked calls that restore state, so no
        // request is sent for them.
        if (!buttonView.isPressed()) {
            return;
        }
        if (isChecked) {
            activity.currentUpdateMode = 1;
        } else {
            activity.currentUpdateMode = 0;
        }
        activity.requestUpdateMode(activity.currentUpdateMode);
    }
}
