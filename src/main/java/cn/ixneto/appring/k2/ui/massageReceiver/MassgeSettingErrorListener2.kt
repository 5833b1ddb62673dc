/*
 * Handles a failed Volley request for the message settings screen by first closing the progress
 * dialog and then showing a short network-exception toast.
 */
package cn.ixneto.appring.k2.ui.massageReceiver

import cn.ixneto.appring.R
import cn.ixneto.appring.utils.ToastUtils2
import com.android.volley.Response
import com.android.volley.VolleyError

internal class MassgeSettingErrorListener2(private val activity: MassgeSettingActivity) : Response.ErrorListener {

    override fun onErrorResponse(error: VolleyError) {
        activity.dismissProgress()

        ToastUtils2.showShortToastRes(R.string.network_exception)
    }

}
