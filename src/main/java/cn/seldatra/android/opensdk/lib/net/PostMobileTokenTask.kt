package cn.seldatra.android.opensdk.lib.net

import android.app.Activity
import cn.seldatra.android.opensdk.lib.api.BasePostAsyncTask
import cn.seldatra.android.opensdk.lib.api.OnTaskCallback
import java.lang.ref.WeakReference
import okhttp3.Response

/**
 * 手机号验证码登录
 */
class PostMobileTokenTask(private val mobile: String, private val verifyCode: String,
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
        method("/user/token/mobile")
        addParams("mobile", mobile).addParams("verify_code", verifyCode)
        return super.requestExe()
    }
}
