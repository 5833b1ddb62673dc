/*
 * Receives the day screen's server reply, which TypedJsonHandler has already parsed into
 * MagicClassBean. Every call dismisses the progress indicator first, then either toasts the
 * business error or passes the parsed bean to refreshUI on MagicSchoolDayActivity.
 */
package cn.ixneto.appring.k2.ui.magicSchool

import cn.ixneto.appring.common.log.Logger
import cn.ixneto.appring.component.network.BusinessError
import cn.ixneto.appring.component.network.TypedJsonHandler
import cn.ixneto.appring.k2.entity.MagicClassBean
import cn.ixneto.appring.utils.ToastUtils2
import org.json.JSONArray
import org.json.JSONObject

internal class DayResponseListener(
    private val activity: MagicSchoolDayActivity,
    cls: Class<MagicClassBean>
) : TypedJsonHandler<MagicClassBean>(cls) {
    override fun onTypedResult(
        businessError: BusinessError?,
        response: JSONObject,
        array: JSONArray?,
        responseBean: MagicClassBean?,
        result: List<MagicClassBean>?
    ) {
        Logger.log(activity.TAG, "array:$array")
        activity.dismissProgress()
        when {
            // A business error wins, and any parsed bean is not shown; with no error and a null
            // bean, the case is only logged and the screen keeps its current content.
            businessError != null -> ToastUtils2.showShortToast(businessError.message)
            else -> responseBean?.let {
                activity.refreshUI(it)
            } ?: Logger.log(activity.TAG, "responseBean is null")
        }
    }
}
