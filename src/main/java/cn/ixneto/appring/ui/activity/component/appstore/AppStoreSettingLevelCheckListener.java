/*
 * Maps a user toggle of a second switch onto the same currentUpdateMode field: checked sets mode
 * 2, unchecked falls back to mode 1, and the value is sent with requestUpdateMode.
 */
package cn.ixneto.appring.ui.activity.component.appstore;

import android.widget.CompoundButton;

class AppStoreSettingLevelCheckListener implements CompoundButton.OnCheckedChangeListener {
    final AppStoreSettingActivity activity;

    AppStoreSettingLevelCheckListener(AppStoreSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Programmatic check changes are skipped, so restoring the switch sends no request.
        if (!buttonView.isPressed()) {
            return;
        }
        if (isChecked) {
            activity.currentUpdateMode = 2;
        } else {
            activity.currentUpdateMode = 1;
        }
        activity.requestUpdateMode(activity.currentUpdateMode);
    }
}
