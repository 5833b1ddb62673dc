/*
 * When the status query fails on the network, dismisses the loading dialog and shows the
 * network-exception toast, leaving the toggle as it is.
 */
package cn.ixneto.appring.k2.ui.rejectStranger

import cn.ixneto.appring.R
import cn.ixneto.appring.utils.ToastUtils2
import com.android.volley.Response
import com.android.volley.VolleyError

internal class WhiteListStatusErrorListener(private val activity: RejectStrangerActivity) : Response.ErrorListener {

    override fun onErrorResponse(error: VolleyError) {
        activity?.dismissProgress()
        ToastUtils2.showShortToastRes(R.string.network_exception)
    }

}
