/*
 * Handles the typed reply to the reject-history fetch: it logs the raw data array, shows a toast
 * with the business error message when there is one, and otherwise passes a non-empty record list
 * to the activity's refreshUI.
 */
package cn.ixneto.appring.k2.ui.rejectStranger

import cn.ixneto.appring.common.log.Logger
import cn.ixneto.appring.component.network.BusinessError
import cn.ixneto.appring.component.network.TypedJsonHandler
import cn.ixneto.appring.k2.entity.RejectRecoderBean
import cn.ixneto.appring.utils.ToastUtils2
import org.json.JSONArray
import org.json.JSONObject

internal class FetchRejectHistoryListener(private val activity: RejectHistoryActivity?, responseClass: Class<RejectRecoderBean>) : TypedJsonHandler<RejectRecoderBean>(responseClass) {

    override fun onTypedResult(error: BusinessError?, json: JSONObject?, dataArray: JSONArray?, data: RejectRecoderBean?, dataList: List<RejectRecoderBean>?) {
        Logger.log(activity?.TAG, "array:" + dataArray)
        // The loading dialog is dismissed for every reply, before any error or list check.
        activity?.dismissProgress()
        if (error != null) {
            ToastUtils2.showShortToast(error.message)
        } else {
            if (dataList == null) {
                Logger.log(activity?.TAG, "beanList is null")
                return
            }
            // An empty list is ignored, so the records already on screen stay as they are; with
            // two records, refreshUI receives both.
            if (dataList.size > 0) {
                activity?.refreshUI(dataList)
            }
        }
    }
}
