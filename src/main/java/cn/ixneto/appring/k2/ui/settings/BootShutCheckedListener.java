/*
 * Listens to the auto-close toggle and uploads its new state as autoClosedFlag "1" or "0", but
 * only for user presses, so setChecked calls that restore the toggle after a failed upload upload
 * nothing.
 */
package cn.ixneto.appring.k2.ui.settings;

import android.widget.CompoundButton;

import cn.ixneto.appring.common.log.Logger;

/**
 * 开关机状态改变监听
 */
class BootShutCheckedListener implements CompoundButton.OnCheckedChangeListener {
    private final BootShutActivity activity;

    BootShutCheckedListener(BootShutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Logger.log("BootShutActivity", "onCheckedChange,isChecked:" + isChecked);
        if (!buttonView.isPressed()) {
            return;
        }
        activity.updateAutoCloseTime("autoClosedFlag", isChecked ? "1" : "0");
    }
}
