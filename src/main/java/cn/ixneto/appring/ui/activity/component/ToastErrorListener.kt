/*
 * A single shared instance that answers every Volley error with a long network-exception toast and
 * holds no activity reference.
 */
package cn.ixneto.appring.ui.activity.component

import cn.ixneto.appring.R
import cn.ixneto.appring.utils.ToastUtils2
import com.android.volley.Response
import com.android.volley.VolleyError

internal object ToastErrorListener : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError?) {
        ToastUtils2.showLongToastRes(R.string.network_exception)
    }
}
