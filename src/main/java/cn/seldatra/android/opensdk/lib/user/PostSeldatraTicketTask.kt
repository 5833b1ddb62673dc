/*
 * Requests a ticket by posting appId, uniqueId, mobileNo and ts, signed with an MD5 over those
 * fields and the app key. Unlike the other tasks, it builds and sends its own OkHttp request
 * rather than calling super.requestExe(). Its lifecycle hooks pass events on to the optional
 * callback.
 */
package cn.seldatra.android.opensdk.lib.user

import android.app.Activity
import cn.seldatra.android.opensdk.lib.IDYConfig
import cn.seldatra.android.opensdk.lib.api.BaseAsyncTask
import cn.seldatra.android.opensdk.lib.api.OnTaskCallback
import cn.seldatra.android.opensdk.lib.utils.MD5Util
import java.io.IOException
import java.lang.ref.WeakReference
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * 爱哒ticket接口
 */
class PostSeldatraTicketTask(private val appId: String,
                           private val uniqueId: String,
                           private val mobileNo: String,
                           private val ts: String,
                           override var weakActivity: WeakReference<Activity>?,
                           val callback: OnTaskCallback?): BaseAsyncTask() {

    // 按参数名排序拼接后加上AppKey取MD5
    @Throws(IOException::class)
    private fun genSign(): String {
        // Keys are appended in alphabetical order, and the key follows uniqueId with no separator.
        // For appId "a", mobileNo "m", ts "1" and uniqueId "u", the hashed text is
        // "appId=a&mobileNo=m&ts=1&uniqueId=u" followed by the key.
        val stringBuffer = StringBuffer()
                .append("appId=").append(appId)
                .append("&mobileNo=").append(mobileNo)
                .append("&ts=").append(ts)
                .append("&uniqueId=").append(uniqueId)
                .append(IDYConfig.SELDATRA_APP_KEY)
        return MD5Util.getMD5String(stringBuffer.toString())
    }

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
        method("/outer/user/ticket")
        // Sends the same four values that genSign hashes, plus the resulting sign.
        val requestBody = FormBody.Builder()
                .add("appId", appId)
                .add("uniqueId", uniqueId)
                .add("mobileNo", mobileNo)
                .add("ts", ts)
                .add("sign", genSign())
                .build()
        val request = Request.Builder()
                .url(IDYConfig.BASE_OUT_URL + "/user/ticket")
                .post(requestBody)
                .build()
        // execute() blocks the calling thread, and a new client is built for each call.
        return OkHttpClient().newCall(request).execute()
    }
}
