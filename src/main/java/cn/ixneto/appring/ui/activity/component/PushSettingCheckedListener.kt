package cn.ixneto.appring.ui.activity.component

import android.widget.CompoundButton

internal class PushSettingCheckedListener(private val activity: PushSettingActivity) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // A setChecked call from code leaves isPressed false, so only real user presses trigger
        // setNotifyPush.
        if (!buttonView.isPressed) return
        activity.setNotifyPush(isChecked)
    }
}
