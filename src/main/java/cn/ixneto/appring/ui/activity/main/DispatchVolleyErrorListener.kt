/*
 * On any request error, hides the progress indicator, shows a long network-exception toast and
 * then sends the activity to login.
 */
package cn.ixneto.appring.ui.activity.main

import cn.ixneto.appring.R
import cn.ixneto.appring.utils.ToastUtils2
import com.android.volley.Response
import com.android.volley.VolleyError

internal class DispatchVolleyErrorListener(val activity:DispatchActivity):Response.ErrorListener{
    override fun onErrorResponse(error: VolleyError) {
        activity.dismissProgress()
        ToastUtils2.showLongToastRes(R.string.network_exception)
        activity.gotoLogin()
    }
}
