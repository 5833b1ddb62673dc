package cn.seldatra.android.opensdk.lib.net.order

/**
 * 获取排行榜回调，成功时为OutAudioRankBean的JSON
 */
interface OnGetAudioRankListCallback {
    fun onGetAudioRankSuccess(rankList: String)
    fun onGetAudioRankFailure(failureRet: String)
}
