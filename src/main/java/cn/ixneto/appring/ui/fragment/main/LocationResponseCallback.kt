package cn.ixneto.appring.ui.fragment.main

import cn.ixneto.appring.component.network.BaseJsonHandler
import cn.ixneto.appring.component.network.BusinessError
import org.json.JSONArray
import org.json.JSONObject

/**
 * Answer to StartRealTimePositioningV2: keeps the session's TimeTick; the position itself comes
 * through onPositionReceived.
 */
internal class LocationResponseCallback(private val fragment: LocationFragment) : BaseJsonHandler() {
    override fun onResult(error: BusinessError?, response: JSONObject?, array: JSONArray?) {
        if (error != null) {
            fragment.mOnBtnClickListener.onLoadingFailed(error.message)
        } else if (response != null) {
            fragment.setTimeTick(response)
        }
    }
}
