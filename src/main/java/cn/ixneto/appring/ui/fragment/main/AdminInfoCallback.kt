/*
 * Handles the admin info response for MineFragment: the raw response is always logged first. Then
 * either the parsed AdminInfoBean refreshes the fragment, or the business error is logged and
 * shown as a short toast.
 */
package cn.ixneto.appring.ui.fragment.main

import cn.ixneto.appring.component.network.BusinessError
import cn.ixneto.appring.component.network.TypedJsonHandler
import cn.ixneto.appring.data.bean.AdminInfoBean
import cn.ixneto.appring.utils.ToastUtils2
import cn.ixneto.appring.common.log.Logger
import org.json.JSONArray
import org.json.JSONObject

internal class AdminInfoCallback(private val fragment: MineFragment, responseClass: Class<AdminInfoBean>) :
    TypedJsonHandler<AdminInfoBean>(responseClass) {

    override fun onTypedResult(
        error: BusinessError?,
        response: JSONObject,
        array: JSONArray?,
        responseBean: AdminInfoBean,
        list: List<AdminInfoBean>?
    ) {
        Logger.log(fragment.TAG, "response:$response")
        // A null error is the only success case, and only then does the bean reach refreshUI.
        if (null == error) {
            fragment.refreshUI(responseBean)
        } else {
            Logger.log(fragment.TAG, "err:" + error.message)
            ToastUtils2.showShortToast(error.message)
        }

    }

}
