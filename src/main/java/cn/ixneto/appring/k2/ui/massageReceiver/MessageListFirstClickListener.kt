package cn.ixneto.appring.k2.ui.massageReceiver

import android.view.View

/**
 * Click handler that delegates to the list activity's message refresh.
 */
class MessageListFirstClickListener(private val activity: MassageListActivity) : View.OnClickListener {

    // Repeated taps are filtered by the click aspect woven around onClick
    override fun onClick(view: View?) {
        activity.refreshMessages()
    }
}
