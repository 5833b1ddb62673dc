package cn.ixneto.appring.k2.ui.massageReceiver

import android.view.View

/**
 * Handler for the toolbar back icon. It delegates to the activity's back action.
 */
class MessageListFirstClickListener(private val activity: MassageListActivity) : View.OnClickListener {

    // Repeated taps are filtered by the click aspect woven around onClick
    override fun onClick(view: View?) {
        activity.handleBackAction()
    }
}
