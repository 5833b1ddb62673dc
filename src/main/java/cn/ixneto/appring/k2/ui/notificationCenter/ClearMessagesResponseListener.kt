/*
 * Handles the server's reply to a clear-messages request from the message center activity. The
 * progress indicator is dismissed first on both paths, then either the business error's message is
 * shown as a long toast or the activity's message data is emptied.
 */
package cn.ixneto.appring.k2.ui.notificationCenter

import cn.ixneto.appring.component.network.BaseJsonHandler
import cn.ixneto.appring.component.network.BusinessError
import cn.ixneto.appring.utils.ToastUtils2
import org.json.JSONArray
import org.json.JSONObject

class ClearMessagesResponseListener(activity: MessegeCenterActivity) : BaseJsonHandler() {
    private val activity:MessegeCenterActivity

    init {
        this.activity=activity
    }

    override fun onResult(error: BusinessError?, obj: JSONObject?, array: JSONArray?) {
        activity.dismissProgress()
        if (null != error) {
            ToastUtils2.showLongToast(error.message)

        } else {
            // On success the in-memory list, the adapter and the message store are all emptied so they
            // match.
            activity.mList?.clear()
            activity.mAdapter?.notifyDataSetChanged()
            activity.mDatabaseManager?.clearAll()

        }
    }

}
