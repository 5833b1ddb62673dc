package cn.ixneto.appring.ui.activity.component

import cn.ixneto.appring.R
import cn.ixneto.appring.utils.ToastUtils2
import com.android.volley.Response
import com.android.volley.VolleyError

internal class PushSettingErrorListener(private val activity: PushSettingActivity) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError?) {
        // A transport failure also dismisses the loading dialog, just as the business-error path does, and then
        // shows a generic network toast.
        activity.dismissProgress()
        ToastUtils2.showShortToastRes(R.string.network_exception)
        activity.pushToggle?.toggle()
    }
}
