package cn.seldatra.android.opensdk.lib.net

import android.app.Activity
import cn.seldatra.android.opensdk.lib.api.BasePostAsyncTask
import cn.seldatra.android.opensdk.lib.api.OnTaskCallback
import java.lang.ref.WeakReference
import okhttp3.Response

/**
 * 获取订单支付参数
 */
class PostOrderParamsTask(private val orderId: Int,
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
        method("/order/$orderId/pay_params")
        addParams(mapOf("order_id" to orderId))
        return super.requestExe()
    }
}
