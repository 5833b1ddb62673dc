/*
 * Handles the reply to a monitor request. A business error is shown as a long toast. Otherwise the
 * sending_monitor_msg toast appears only when the response's Data value equals the string "true".
 */
package cn.ixneto.appring.ui.fragment.main

import cn.ixneto.appring.R
import cn.ixneto.appring.component.network.BaseJsonHandler
import cn.ixneto.appring.component.network.BusinessError
import cn.ixneto.appring.utils.ToastUtils2
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

internal class MonitorMessageCallback : BaseJsonHandler() {
    override fun onResult(error: BusinessError?, response: JSONObject, array: JSONArray?) {
        if (error != null) {
            ToastUtils2.showLongToast(error.message)
        } else {
            try {
                // A missing Data key throws JSONException, which is caught and printed, so no
                // toast appears.
                val value = response.get("Data")
                if (value == "true") {
                    ToastUtils2.showLongToastRes(R.string.sending_monitor_msg)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
    }
}
