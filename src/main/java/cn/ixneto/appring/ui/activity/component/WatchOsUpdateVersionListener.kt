/*
 * Handles a second typed response for WatchOsUpdateActivity by switching the screen to a waiting
 * state. It shows the wait-update text, formatted with update_msg and the version code stored by
 * the earlier version check, and then removes the description layout. The same display change
 * happens whatever the error, response or bean arguments hold.
 */
package cn.ixneto.appring.ui.activity.component

import android.view.View
import cn.ixneto.appring.R
import cn.ixneto.appring.common.log.Logger
import cn.ixneto.appring.component.network.BusinessError
import cn.ixneto.appring.component.network.TypedJsonHandler
import cn.ixneto.appring.data.bean.VersionInfoBean
import org.json.JSONArray
import org.json.JSONObject

class WatchOsUpdateVersionListener internal constructor(
    private val activity: WatchOsUpdateActivity,
    typeOfT: Class<VersionInfoBean>
) : TypedJsonHandler<VersionInfoBean>(typeOfT) {
    override fun onTypedResult(
        error: BusinessError?,
        response: JSONObject,
        data: JSONArray?,
        responseBean: VersionInfoBean?,
        list: List<VersionInfoBean>?
    ) {
        Logger.debug(activity.getTAG(), "onResponse")
        activity.mWaitupdate?.visibility = View.VISIBLE
        // The version code comes from the info stored earlier by WatchOsUpdateResponseListener, not from this
        // response.
        activity.mWaitupdate?.text = activity.getString(R.string.update_msg, activity.mVersionInfo?.versionCode)

        // GONE rather than INVISIBLE, so the description layout gives up its space to the waiting
        // message.
        activity.mlytDesc?.visibility = View.GONE
    }
}
