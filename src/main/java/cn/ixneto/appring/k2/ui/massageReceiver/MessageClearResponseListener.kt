/*
 * Handles the reply to a MassageListActivity request whose success empties the on-screen message
 * list. A business error is shown as a toast and leaves the list unchanged.
 */
package cn.ixneto.appring.k2.ui.massageReceiver

import cn.ixneto.appring.common.log.Logger
import cn.ixneto.appring.component.network.BaseJsonHandler
import cn.ixneto.appring.component.network.BusinessError
import cn.ixneto.appring.utils.ToastUtils2
import org.json.JSONArray
import org.json.JSONObject

class MessageClearResponseListener(private val activity: MassageListActivity) : BaseJsonHandler() {

    /**
     * The loading dialog is dismissed first, so it also closes on a business error.
     */
    override fun onResult(error: BusinessError?, response: JSONObject, items: JSONArray?) {
        Logger.log(activity.TAG, "response:$response")
        activity.dismissProgress()
        if (error != null) {
            ToastUtils2.showShortToast(error.message)
            return
        }
        // messageList and adapter are nullable, so either step is skipped when its target is null.
        activity.messageList?.clear()
        activity.adapter?.notifyDataSetChanged()
    }
}
