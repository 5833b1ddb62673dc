package cn.seldatra.android.opensdk.lib.net.trace

import android.app.Activity
import cn.seldatra.android.opensdk.lib.IDYConfig
import cn.seldatra.android.opensdk.lib.api.BaseAsyncTask
import cn.seldatra.android.opensdk.lib.api.OnTaskCallback
import java.lang.ref.WeakReference
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

/**
 * 埋点上报，body为事件JSON数组
 */
class TracePostAsyncTask(private val bparamStr: String,
                         override var weakActivity: WeakReference<Activity>?,
                         val callback: OnTaskCallback?) : BaseAsyncTask() {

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
        method(AppTrace.METHOD)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), bparamStr)
        return OkHttpClient().newCall(Request.Builder()
                .url(IDYConfig.TRACE_URL + method)
                .post(body)
                .build()).execute()
    }
}
