/*
 * Reacts to a failed settings upload request by closing the activity's progress indicator, showing
 * a network-error toast and flipping the auto-update switch back.
 */
package cn.ixneto.appring.ui.activity.component

import cn.ixneto.appring.R
import cn.ixneto.appring.utils.ToastUtils2
import com.android.volley.Response
import com.android.volley.VolleyError

internal class NetworkErrorListener(val activity: WatchUpdateSettingActivity) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError?) {
        activity.dismissProgress()
        ToastUtils2.showLongToastRes(R.string.network_exception)
        // toggle() inverts the current state, undoing the click that started the failed upload.
        activity.autoUpdateToggle?.toggle()
    }
}
