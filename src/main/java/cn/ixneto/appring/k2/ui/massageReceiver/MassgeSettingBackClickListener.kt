package cn.ixneto.appring.k2.ui.massageReceiver

import android.view.View

/**
 * Handler for the toolbar back icon. It delegates to the activity's back action.
 */
class MassgeSettingBackClickListener(private val activity: MassgeSettingActivity) : View.OnClickListener {

    // Repeated taps are filtered by the click aspect woven around onClick
    override fun onClick(view: View?) {
        activity.handleBackAction()
    }
}
