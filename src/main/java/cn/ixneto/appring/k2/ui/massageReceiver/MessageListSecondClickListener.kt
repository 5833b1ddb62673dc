package cn.ixneto.appring.k2.ui.massageReceiver

import android.view.View

/**
 * Click handler that delegates to the list activity's history deletion.
 */
class MessageListSecondClickListener(private val activity: MassageListActivity) : View.OnClickListener {

    // Repeated taps are filtered by the click aspect woven around onClick
    override fun onClick(view: View?) {
        activity.deleteHistory()
    }
}
