package cn.seldatra.android.opensdk.lib.net

import android.app.Activity
import cn.seldatra.android.opensdk.lib.api.BaseGetAsyncTask
import cn.seldatra.android.opensdk.lib.api.OnTaskCallback
import java.lang.ref.WeakReference
import okhttp3.Response

/**
 * 获取音频排行榜
 */
class GetAudioRankListTask(private val rankType: String, private val limit: Int, private val pageToken: String?,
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

    @Throws(Exception::class)
    override fun requestExe(): Response {
        method("/rank/audio?rank_type=$rankType&limit=$limit&page_token=${pageToken ?: ""}")
        return super.requestExe()
    }
}
