/*
 * Handles failed Volley requests for the ad-record screen by closing its progress indicator and
 * showing the generic network-exception toast; the error itself is not inspected.
 */
package cn.ixneto.appring.k2.ui.notificationCenter

import cn.ixneto.appring.R
import cn.ixneto.appring.utils.ToastUtils2
import com.android.volley.Response
import com.android.volley.VolleyError

class NetworkErrorListener(private val activity: ADRecoderActivity) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError?) {
        activity.dismissProgress()
        ToastUtils2.showShortToastRes(R.string.network_exception)
    }
}
