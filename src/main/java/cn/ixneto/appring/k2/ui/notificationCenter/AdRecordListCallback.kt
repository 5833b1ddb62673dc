/*
 * Receives the parsed ad-record list response and closes the activity's progress indicator. It
 * then either shows the business error as a toast or hands the bean list to the activity's
 * refreshUI.
 */
package cn.ixneto.appring.k2.ui.notificationCenter

import cn.ixneto.appring.common.log.Logger
import cn.ixneto.appring.component.network.BusinessError
import cn.ixneto.appring.component.network.TypedJsonHandler
import cn.ixneto.appring.k2.entity.AdRecordBean
import cn.ixneto.appring.utils.ToastUtils2
import org.json.JSONArray
import org.json.JSONObject

class AdRecordListCallback(
    private val activity: ADRecoderActivity,
    responseClass: Class<AdRecordBean>
) : TypedJsonHandler<AdRecordBean>(responseClass) {
    override fun onTypedResult(
        error: BusinessError?, firstObj: JSONObject?,
        array: JSONArray?, firstBean: AdRecordBean?,
        beanList: List<AdRecordBean>?
    ) {
        Logger.log(activity.TAG, "array:$array")
        // Dismissed before branching so the indicator closes on the error, null-list and success
        // paths alike.
        activity.dismissProgress()
        if (error != null) {
            ToastUtils2.showShortToast(error.message)
        } else {
            // A response without an error but with no list only logs, leaving the shown records
            // untouched.
            if (beanList == null) {
                Logger.log(activity.TAG, "beanList is null")
                return
            }
            Logger.log(activity.TAG, "beanList size==" + beanList.size)
            activity.refreshUI(beanList)
        }
    }


}
