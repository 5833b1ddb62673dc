package cn.seldatra.android.opensdk.lib.net

import android.app.Activity
import cn.seldatra.android.opensdk.lib.api.BasePostAsyncTask
import cn.seldatra.android.opensdk.lib.api.OnTaskCallback
import java.lang.ref.WeakReference
import okhttp3.Response

/**
 * 发送短信验证码
 */
class PostVerifyCodeTask(private val mobile: String,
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
        method("/user/verify_code")
        addParams("mobile", mobile)
        return super.requestExe()
    }
}
