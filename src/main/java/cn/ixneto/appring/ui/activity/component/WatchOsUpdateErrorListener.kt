/*
 * On a Volley transport failure, shows a long network-exception toast and hides the activity's
 * progress layout as INVISIBLE, so it keeps its space in the layout.
 */
package cn.ixneto.appring.ui.activity.component

import android.view.View
import cn.ixneto.appring.R
import cn.ixneto.appring.utils.ToastUtils2
import com.android.volley.Response
import com.android.volley.VolleyError

internal class WatchOsUpdateErrorListener(private val activity: WatchOsUpdateActivity) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError?) {
        ToastUtils2.showLongToastRes(R.string.network_exception)
        activity.mlytProgress?.visibility = View.INVISIBLE
    }
}
