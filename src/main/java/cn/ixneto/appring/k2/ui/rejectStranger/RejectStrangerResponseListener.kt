/*
 * Handles the reject-stranger JSON reply: it logs the response and closes the progress indicator.
 * It shows a toast with the business error's message when there is one, and otherwise only logs
 * when the response is null.
 */
package cn.ixneto.appring.k2.ui.rejectStranger

import cn.ixneto.appring.common.log.Logger
import cn.ixneto.appring.component.network.BaseJsonHandler
import cn.ixneto.appring.component.network.BusinessError
import cn.ixneto.appring.utils.ToastUtils2
import org.json.JSONArray
import org.json.JSONObject

class RejectStrangerResponseListener(private val activity: RejectStrangerActivity) : BaseJsonHandler() {

    override fun onResult(error: BusinessError?, response: JSONObject?, Array: JSONArray?) {
        Logger.log(activity.TAG, "response:$response")
        activity.dismissProgress()
        if (null != error) {
            ToastUtils2.showShortToast(error.message)
            return
        }
        if (null == response) {
            Logger.log(activity.TAG, "response is null")
            return
        }
    }
}
