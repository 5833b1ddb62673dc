/*
 * Handles the reply to the white-list status query: it logs the raw JSON, dismisses the loading
 * dialog, shows a toast with the business error message when there is one, and otherwise passes
 * the parsed bean to refreshUI.
 */
package cn.ixneto.appring.k2.ui.rejectStranger

import cn.ixneto.appring.common.log.Logger
import cn.ixneto.appring.component.network.BusinessError
import cn.ixneto.appring.component.network.TypedJsonHandler
import cn.ixneto.appring.k2.entity.WhiteListStatusBean
import cn.ixneto.appring.utils.ToastUtils2
import org.json.JSONArray
import org.json.JSONObject

internal class WhiteListStatusListener(private val activity: RejectStrangerActivity, responseClass: Class<WhiteListStatusBean>) : TypedJsonHandler<WhiteListStatusBean>(responseClass) {

    override fun onTypedResult(error: BusinessError?, json: JSONObject, dataArray: JSONArray?, data: WhiteListStatusBean?, dataList: List<WhiteListStatusBean>?) {
        Logger.log(activity?.TAG, "response:" + json)
        activity?.dismissProgress()
        if (error != null) {
            ToastUtils2.showShortToast(error.message)
        } else {
            // A reply without a parsed bean is only logged, so the toggle and the history row keep
            // their current state.
            if (data == null) {
                Logger.log(activity?.TAG, "responseBean is null")
                return
            }
            activity?.refreshUI(data)
        }
    }
}
