package cn.seldatra.android.opensdk.lib.user

import android.app.Activity
import cn.seldatra.android.opensdk.lib.api.BasePostAsyncTask
import cn.seldatra.android.opensdk.lib.api.OnTaskCallback
import java.lang.ref.WeakReference
import okhttp3.Response

/**
 * 用ticket换取商户用户token
 */
class PostTenantTokenTask(private val ticket: String,
        override var weakActivity: WeakReference<Activity>?,
        val callback: OnTaskCallback?) : BasePostAsyncTask() {

    override fun onError(failureRet: String?) {
        callback?.onError(failureRet)
    }

    override fun onStart() {
        callback?.onStart()
    }

    override fun onSuccess(successRet: String) {
        callback?.onSuccess(successRet)
    }

    @Throws(Exception::class)
    override fun requestExe(): Response {
        method("/user/token/tenant")
        addParams("ticket", ticket)
        return super.requestExe()
    }
}
