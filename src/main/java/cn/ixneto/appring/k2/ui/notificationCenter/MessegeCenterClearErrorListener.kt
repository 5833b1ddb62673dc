package cn.ixneto.appring.k2.ui.notificationCenter

import cn.ixneto.appring.R
import cn.ixneto.appring.utils.ToastUtils2
import com.android.volley.Response
import com.android.volley.VolleyError

class MessegeCenterClearErrorListener(activity: MessegeCenterActivity) : Response.ErrorListener {
    private val activity:MessegeCenterActivity

    init {
        this.activity=activity
    }

    /**
     * Volley-level failure with no business result; progress is closed before the toast.
     */
    override fun onErrorResponse(error: VolleyError?) {
        activity.dismissProgress()
        ToastUtils2.showLongToastRes(R.string.network_exception)
    }

}
