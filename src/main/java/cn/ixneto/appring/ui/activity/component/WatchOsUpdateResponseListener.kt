/*
 * Handles the typed version-check response for WatchOsUpdateActivity. It hides the progress
 * layout, then either toasts the business error or stores the parsed VersionInfoBean in
 * mVersionInfo and picks between updateUi and a latest-version toast. WatchOsUpdateVersionListener
 * later reads that stored mVersionInfo, so this handler has to run first for a version code to be
 * available there.
 */
package cn.ixneto.appring.ui.activity.component

import android.view.View
import cn.ixneto.appring.R
import cn.ixneto.appring.common.log.Logger
import cn.ixneto.appring.component.network.BusinessError
import cn.ixneto.appring.component.network.TypedJsonHandler
import cn.ixneto.appring.data.bean.VersionInfoBean
import cn.ixneto.appring.k2.utils.StringUtils2
import cn.ixneto.appring.utils.ToastUtils2
import org.json.JSONArray
import org.json.JSONObject

class WatchOsUpdateResponseListener internal constructor(
    private val activity: WatchOsUpdateActivity,
    typeOfT: Class<VersionInfoBean>
) : TypedJsonHandler<VersionInfoBean>(typeOfT) {
    override fun onTypedResult(
        error: BusinessError?,
        response: JSONObject?,
        data: JSONArray?,
        responseBean: VersionInfoBean?,
        list: List<VersionInfoBean>?
    ) {
        Logger.debug(activity.getTAG(), "onResponse")
        // Hidden before branching, so both the error and the success paths leave the progress
        // layout invisible.
        activity.mlytProgress?.setVisibility(View.INVISIBLE)

        if (error != null) {
            ToastUtils2.showLongToast(error.message)
        } else {
            // Assigned on every error-free result, including a null bean, so a later read sees
            // null rather than an older value.
            activity.mVersionInfo = responseBean

            val versionDesc = responseBean?.versionDesc
            // An empty description or no data means there is no newer version, so a toast
            // replaces the UI update.
            if (responseBean != null && !StringUtils2.isEmpty(versionDesc)) {
                activity.updateUi(responseBean)
            } else {
                ToastUtils2.showLongToastRes(R.string.version_latest_info)
            }
        }
    }
}
