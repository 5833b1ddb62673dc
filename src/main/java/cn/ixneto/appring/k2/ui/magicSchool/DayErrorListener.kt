/*
 * Reacts to a failed Volley request for the day screen by hiding the activity's progress
 * indicator, then showing a short network-exception toast.
 */
package cn.ixneto.appring.k2.ui.magicSchool

import cn.ixneto.appring.R
import cn.ixneto.appring.utils.ToastUtils2
import com.android.volley.Response
import com.android.volley.VolleyError

internal class DayErrorListener(private val activity: MagicSchoolDayActivity) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError?) {
        activity.dismissProgress()
        ToastUtils2.showShortToastRes(R.string.network_exception)
    }
}
