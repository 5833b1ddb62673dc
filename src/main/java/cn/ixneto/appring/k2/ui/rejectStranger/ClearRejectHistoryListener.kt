package cn.ixneto.appring.k2.ui.rejectStranger

import cn.ixneto.appring.common.log.Logger
import cn.ixneto.appring.component.network.BaseJsonHandler
import cn.ixneto.appring.component.network.BusinessError
import cn.ixneto.appring.utils.ToastUtils2
import org.json.JSONArray
import org.json.JSONObject

internal class ClearRejectHistoryListener(private val activity: RejectHistoryActivity?) : BaseJsonHandler() {

    override fun onResult(error: BusinessError?, json: JSONObject, dataArray: JSONArray?) {
        Logger.log(activity?.TAG, "response:" + json)
        // The loading dialog is dismissed on every reply, error or not. The local list is cleared only when the
        // server reports no error.
        activity?.dismissProgress()
        if (error != null) {
            ToastUtils2.showShortToast(error.message)
        } else {
            activity?.recordList?.clear()
            activity?.adapter?.notifyDataSetChanged()
        }
    }
}
