/*
 * A single shared Volley error listener that ignores the error details and shows the network
 * exception text as a long toast.
 */
package cn.ixneto.appring.ui.fragment.main

import cn.ixneto.appring.R
import cn.ixneto.appring.utils.ToastUtils2
import com.android.volley.Response
import com.android.volley.VolleyError

internal object ToastErrorListener : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) {
        ToastUtils2.showLongToastRes(R.string.network_exception)
    }
}
