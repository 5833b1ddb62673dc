/*
 * Handles the parsed reply to the status fetch. It logs the raw response, dismisses the loading
 * dialog, then either toasts a business error message or passes the single parsed bean to
 * applyMessageStatus.
 */
package cn.ixneto.appring.k2.ui.massageReceiver

import cn.ixneto.appring.common.log.Logger
import cn.ixneto.appring.component.network.BusinessError
import cn.ixneto.appring.component.network.TypedJsonHandler
import cn.ixneto.appring.k2.entity.WhiteListStatusBean
import cn.ixneto.appring.utils.ToastUtils2
import org.json.JSONArray
import org.json.JSONObject

class MassgeSettingResponseListener(private val activity: MassgeSettingActivity, clazz: Class<WhiteListStatusBean>) : TypedJsonHandler<WhiteListStatusBean>(clazz) {


    override fun onTypedResult(error: BusinessError?, response: JSONObject, items: JSONArray?, responseBean: WhiteListStatusBean?, beans: List<WhiteListStatusBean>?) {
        Logger.log(activity.TAG, "response:$response")
        activity.dismissProgress()
        if (error != null) {
            ToastUtils2.showShortToast(error.message)
            return
        }

        // A reply with no parsed bean is only logged, and the toggle and list row keep their
        // current state.
        if (responseBean == null) {
            Logger.log(activity.TAG, "responseBean is null")
            return
        }
        activity.applyMessageStatus(responseBean)
    }
}
