package cn.seldatra.android.opensdk.lib.net

import android.app.Activity
import cn.seldatra.android.opensdk.lib.api.BasePostAsyncTask
import cn.seldatra.android.opensdk.lib.api.OnTaskCallback
import java.lang.ref.WeakReference
import okhttp3.Response

/**
 * 创建订单
 */
class PostOrderTask(private val goodsId: Int,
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
        method("/order")
        addParams(mapOf("goods_id" to goodsId))
        return super.requestExe()
    }
}
