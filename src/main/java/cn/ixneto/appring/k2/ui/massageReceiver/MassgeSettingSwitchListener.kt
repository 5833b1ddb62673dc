/*
 * Turns user presses on the message toggle into status updates, with 1 for checked and 0 for
 * unchecked.
 */
package cn.ixneto.appring.k2.ui.massageReceiver

import android.widget.CompoundButton

class MassgeSettingSwitchListener(private val activity: MassgeSettingActivity) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Programmatic changes, such as applyMessageStatus setting isChecked, are dropped here, so
        // loading a status never triggers an update request.
        if (!buttonView.isPressed) {
            return
        }
        if (isChecked) {
            activity.setMessageStatus(1)
        } else {
            activity.setMessageStatus(0)
        }
    }
}
