/*
 * On any Volley failure of the status fetch, it closes the activity's loading dialog and shows a
 * short network-exception toast.
 */
package cn.ixneto.appring.k2.ui.massageReceiver

import cn.ixneto.appring.R
import cn.ixneto.appring.utils.ToastUtils2
import com.android.volley.Response
import com.android.volley.VolleyError

class MassgeSettingErrorListener(private val activity: MassgeSettingActivity) : Response.ErrorListener {

    override fun onErrorResponse(error: VolleyError?) {
        activity.dismissProgress()
        ToastUtils2.showShortToastRes(R.string.network_exception)
    }
}
