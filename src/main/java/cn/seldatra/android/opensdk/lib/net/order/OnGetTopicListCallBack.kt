package cn.seldatra.android.opensdk.lib.net.order

/**
 * 获取专题音频回调，成功时为OutTopicAudioBean的JSON
 */
interface OnGetTopicListCallBack {
    fun onGetTopicListSuccess(topicList: String)
    fun onGetTopicListFailure(failureRet: String)
}
