/*
 * Forwards hand-made changes of the push toggle to NotifyCenterActivity.updatePushFlag; the
 * isPressed check filters out changes made in code, such as the setChecked call during setup.
 */
package cn.ixneto.appring.k2.ui.notificationCenter;

import android.widget.CompoundButton;

class PushSwitchListener implements CompoundButton.OnCheckedChangeListener {
    private final NotifyCenterActivity activity;

    PushSwitchListener(final NotifyCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!buttonView.isPressed()) {
            return;
        }
        activity.updatePushFlag(isChecked);
    }
}
