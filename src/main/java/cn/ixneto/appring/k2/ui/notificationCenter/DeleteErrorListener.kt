/*
 * Handles a network-level failure of a delete request from the message center activity: the
 * progress indicator is dismissed and a short generic network-error toast is shown, without the
 * VolleyError's details.
 */
package cn.ixneto.appring.k2.ui.notificationCenter

import cn.ixneto.appring.R
import cn.ixneto.appring.utils.ToastUtils2
import com.android.volley.Response
import com.android.volley.VolleyError

class DeleteErrorListener(activity: MessegeCenterActivity) : Response.ErrorListener {
    private val activity:MessegeCenterActivity

    init {
        this.activity=activity
    }

    override fun onErrorResponse(error: VolleyError?) {
        activity.dismissProgress()
        ToastUtils2.showShortToastRes(R.string.network_exception)
    }

}
