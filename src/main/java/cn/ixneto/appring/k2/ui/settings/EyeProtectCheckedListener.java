/*
 * Switch listener that logs every checked change and, only for changes made by touch, asks the
 * activity to save eyeshieldPatternFlag as "1" or "0".
 */
package cn.ixneto.appring.k2.ui.settings;

import android.widget.CompoundButton;

import cn.ixneto.appring.common.log.Logger;

class EyeProtectCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final EyeProtectActivity activity;

    EyeProtectCheckedListener(EyeProtectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Logger.log("EyeProtectActivity", "onCheckedChange,isChecked:" + isChecked);
        // isPressed is false when setChecked is called from code, so such calls are only logged
        // and send no update request.
        if (buttonView.isPressed())
            activity.updateSetting("eyeshieldPatternFlag", isChecked ? "1" : "0");
    }
}
