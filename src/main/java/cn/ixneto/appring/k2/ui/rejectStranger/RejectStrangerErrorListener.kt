/*
 * Handles a failed network request for the reject-stranger screen by closing its progress
 * indicator and then showing a short network-exception toast.
 */
package cn.ixneto.appring.k2.ui.rejectStranger

import cn.ixneto.appring.R
import cn.ixneto.appring.utils.ToastUtils2
import com.android.volley.Response
import com.android.volley.VolleyError

internal class RejectStrangerErrorListener(private val activity: RejectStrangerActivity) : Response.ErrorListener {

    override fun onErrorResponse(error: VolleyError?) {
        activity.dismissProgress()
        ToastUtils2.showShortToastRes(R.string.network_exception)
    }
}
