package cn.seldatra.android.opensdk.lib.audioinfo

/**
 * 获取音频详情回调，成功时为PushAudioInfo的JSON
 */
interface OnGetAudioInfoCallback {
    fun onGetAudioInfoSuccess(audioInfo: String)
    fun onGetAudioInfoFailed(failureRet: String)
}
