package cn.ixneto.appring.ui.activity.component

import android.view.View

/**
 * Any click runs the activity's back action.
 */
internal class PushSettingClickListener(private val activity: PushSettingActivity) : View.OnClickListener {
    override fun onClick(it: View?) {
        activity.handleBackAction()
    }
}
