/*
 * Handles the JSON result of a message-settings request by logging it, closing the progress dialog
 * and then setting the visibility of the activity's message list layout. The showLayout value is
 * fixed when the listener is built, so it decides that visibility.
 */
package cn.ixneto.appring.k2.ui.massageReceiver

import android.view.View
import cn.ixneto.appring.common.log.Logger
import cn.ixneto.appring.component.network.BaseJsonHandler
import cn.ixneto.appring.component.network.BusinessError
import cn.ixneto.appring.utils.ToastUtils2
import org.json.JSONArray
import org.json.JSONObject

class MassgeSettingResponseListener2 internal constructor(private val activity: MassgeSettingActivity, private val showLayout: Int) : BaseJsonHandler() {


    override fun onResult(error: BusinessError?, response: JSONObject?, data: JSONArray?) {
        Logger.log(activity.TAG, "response:" + response)
        activity.dismissProgress()
        if (error != null) {
            ToastUtils2.showShortToast(error.message)
            return
        }
        if (response == null) {
            Logger.log(activity.TAG, "response is null")
            return
        }

        // Only 1 shows the list and any other value, such as 0, hides it. An error or null
        // response returns before this step, so the layout is left as it was.
        if (showLayout == 1) {
            activity.messageListLayout?.visibility = View.VISIBLE
        } else {
            activity.messageListLayout?.visibility = View.GONE
        }

    }


}
