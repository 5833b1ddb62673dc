package cn.ixneto.appring.k2.ui.rejectStranger

import cn.ixneto.appring.R
import cn.ixneto.appring.utils.ToastUtils2
import com.android.volley.Response
import com.android.volley.VolleyError

internal class FetchRejectHistoryErrorListener(private val activity: RejectHistoryActivity?) : Response.ErrorListener {

    override fun onErrorResponse(error: VolleyError) {
        // A network failure still dismisses the loading dialog and leaves the shown records untouched.
        activity?.dismissProgress()
        ToastUtils2.showShortToastRes(R.string.network_exception)
    }
}
