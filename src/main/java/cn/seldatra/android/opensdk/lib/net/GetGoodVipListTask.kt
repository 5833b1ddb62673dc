/*
 * Requests goods filtered to VIP type through BaseGetAsyncTask, passing the path to method()
 * before the base requestExe() runs. Start, success and error results are relayed to an optional
 * OnTaskCallback.
 */
package cn.seldatra.android.opensdk.lib.net

import android.app.Activity

import cn.seldatra.android.opensdk.lib.api.BaseGetAsyncTask
import cn.seldatra.android.opensdk.lib.api.OnTaskCallback

import java.lang.ref.WeakReference

import okhttp3.Response

class GetGoodVipListTask (override var weakActivity: WeakReference<Activity>?,val callback: OnTaskCallback?) :BaseGetAsyncTask() {

    @Throws(Exception::class)
    override fun requestExe(): Response {
        method("/goods?goods_types=vip")
        return super.requestExe()
    }

    /**
     * The callback is nullable, so when none is given every result is dropped silently.
     */
    override fun onError(failureRet: String?) {
        callback?.onError(failureRet)
    }

    override fun onStart() {
        callback?.onStart()
    }

    override fun onSuccess(successRet: String) {
        callback?.onSuccess(successRet)
    }
}
