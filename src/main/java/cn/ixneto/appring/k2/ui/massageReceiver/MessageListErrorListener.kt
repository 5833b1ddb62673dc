package cn.ixneto.appring.k2.ui.massageReceiver

import cn.ixneto.appring.R
import cn.ixneto.appring.utils.ToastUtils2
import com.android.volley.Response
import com.android.volley.VolleyError

class MessageListErrorListener(private val activity: MassageListActivity) : Response.ErrorListener {

    /**
     * On network failure this still dismisses the loading dialog, then shows a generic toast.
     */
    override fun onErrorResponse(error: VolleyError?) {
        activity.dismissProgress()
        ToastUtils2.showShortToastRes(R.string.network_exception)
    }
}
