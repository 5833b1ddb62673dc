/*
 * Handles presses on the eye-protect toggle. It uploads eyeshieldPatternFlag as "1" or "0", then
 * shows or hides the content layout at once, before the upload's result arrives. Changes not made
 * by a press, such as the revert after a failed upload, return before either step.
 */
package cn.ixneto.appring.k2.ui.settings;

import android.view.View;
import android.widget.CompoundButton;

import cn.ixneto.appring.common.log.Logger;

/**
 * 护眼开关切换
 */
class EyeProtectToggleListener implements CompoundButton.OnCheckedChangeListener {
    private final EyeProtectActivity activity;

    EyeProtectToggleListener(EyeProtectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Logger.log("EyeProtectActivity", "onCheckedChange,isChecked:" + isChecked);
        if (!buttonView.isPressed()) {
            return;
        }
        activity.uploadEyeshieldSetting("eyeshieldPatternFlag", isChecked ? "1" : "0");
        if (isChecked) {
            activity.contentLayout.setVisibility(View.VISIBLE);
        } else {
            activity.contentLayout.setVisibility(View.GONE);
        }
    }
}
