/*
 * Fetches VIP orders: requestExe sets the path with the given limit before the base GET runs, and
 * the start, success and error hooks forward to the optional callback, doing nothing when it is
 * null.
 */
package cn.seldatra.android.opensdk.lib.net.order

import android.app.Activity
import cn.seldatra.android.opensdk.lib.api.BaseGetAsyncTask
import cn.seldatra.android.opensdk.lib.api.OnTaskCallback
import okhttp3.Response
import java.lang.ref.WeakReference

/**
 * 获取订单列表
 */
class GetOrderListTask(
        protected val limit: Int,
        override var weakActivity: WeakReference<Activity>?,
        val callback: OnTaskCallback?) : BaseGetAsyncTask() {

    override fun onError(failureRet: String?) {
        callback?.onError(failureRet)
    }

    override fun onStart() {
        callback?.onStart()
    }

    override fun onSuccess(successRet: String) {
        callback?.onSuccess(successRet)
    }

    override fun requestExe(): Response {
        // The path must be set before super.requestExe; for example, limit 20 gives
        // /order?limit=20&goods_type=vip.
        this.method("/order?limit=" + limit + "&goods_type=vip")
        return super.requestExe()
    }
}
