package cn.seldatra.android.opensdk.lib.pushAudio

import android.content.Context
import cn.seldatra.android.opensdk.lib.SeldatraSdk
import cn.seldatra.android.opensdk.lib.audioinfo.AudioInfoBean
import cn.seldatra.android.opensdk.lib.net.trace.AppTrace
import cn.seldatra.android.opensdk.lib.play.IDYAudioPlayerService
import cn.seldatra.android.opensdk.lib.utils.ConvertBeanToOutBeanUtils
import com.google.gson.Gson

/**
 * 推送到设备按钮的设置
 */
object IDYPushConfig {
    var IS_SHOW_PUSH_BUTTON = false
    var PUSH_BUTTON_TEXT = "Push to device"

    /**
     * 把正在播放列表中的这一集交给接入方推送
     */
    fun pushAudio(context: Context, chapter: AudioInfoBean.DataBean.ChaptersBean) {
        val bean = ConvertBeanToOutBeanUtils.convertAudioInfoBeanToPushAudioInfo(IDYAudioPlayerService.playlist, chapter.id)
        SeldatraSdk.idyPushAudioToDevice?.idyPushAudioToDevice(Gson().toJson(bean))
        AppTrace.pushAudio("play_control", chapter.audio_id.toString(), chapter.chapter_id.toString())
    }
}
