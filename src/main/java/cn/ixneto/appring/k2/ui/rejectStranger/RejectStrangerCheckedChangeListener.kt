/*
 * Turns pressed toggle changes into setWhiteListStatus calls, 1 for checked and 0 for unchecked;
 * changes made in code, such as setChecked in refreshUI, are skipped.
 */
package cn.ixneto.appring.k2.ui.rejectStranger

import android.widget.CompoundButton

internal class RejectStrangerCheckedChangeListener(private val activity: RejectStrangerActivity?) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(compoundButton: CompoundButton, isChecked: Boolean) {
        if (!compoundButton.isPressed) return
        if (isChecked) {
            activity?.setWhiteListStatus(1)
        } else {
            activity?.setWhiteListStatus(0)
        }
    }
}
