/*
 * Sends playback commands to IDYAudioPlayerService by starting it with an intent. Each intent
 * carries an integer command under "media_commad", plus optional extras such as a seek position or
 * next-track flags. The intent-sending methods return as soon as startService is called, and none
 * of them waits for the service to act. Play mode, playId and status are not sent in intents; they
 * are read and written directly as shared properties on IDYAudioPlayerService. isPlaying reads
 * IDYAudioPlayer's media player directly.
 */
package cn.seldatra.android.opensdk.lib.play

import android.content.Context
import android.content.Intent
import cn.seldatra.android.opensdk.lib.play.IDYAudioPlayerService.MusicMode

object IDYPlayerController {
    var isUserPauseAudio = true

    /**
     * 获取是否正在播放
     */
    val isPlaying: Boolean
        get() = IDYAudioPlayer.mMediaPlayer.isPlaying

    /**
     * 切换播放模式
     *
     * @param callback 回调
     */
    internal fun clickToChangePlayModel(callback: OnPlayModelChangedListener) {
        val oldMode = IDYAudioPlayerService.musicMode
        // This default applies when oldMode matches none of the three branches below.
        var newMode: MusicMode = MusicMode.LIST_CYCLE

        // The modes cycle in this order: SINGLE_CYCLE to LIST_CYCLE, LIST_CYCLE to LIST_RANDOM,
        // then LIST_RANDOM back to SINGLE_CYCLE. Three clicks return to the starting mode.
        if (oldMode === MusicMode.SINGLE_CYCLE) {
            newMode = MusicMode.LIST_CYCLE
        } else if (oldMode === MusicMode.LIST_CYCLE) {
            newMode = MusicMode.LIST_RANDOM
        } else if (oldMode === MusicMode.LIST_RANDOM) {
            newMode = MusicMode.SINGLE_CYCLE
        }

        // 更新
        IDYAudioPlayerService.musicMode = newMode

        // The callback runs after the shared mode has been updated, so reading
        // IDYAudioPlayerService.musicMode inside the callback gives newMode.
        callback.onModelChanged(oldMode, newMode)
    }

    /**
     * 播放或继续播放
     *
     * @param context 上下文
     */
    fun beginPlay(context: Context) {
        val playIntent = Intent(context, IDYAudioPlayerService::class.java)
        // Sends BEGIN_PRE_URL, which is a different command from the PLAY that continuePlay sends.
        playIntent.putExtra("media_commad", MediaPlayerCommand.BEGIN_PRE_URL)
        context.startService(playIntent)
    }

    /**
     * 暂停播放
     *
     * @param context 上下文
     */
    @JvmOverloads
    fun pausePlay(context: Context, isShowNotification: Boolean = true) {
        val pauseIntent = Intent(context, IDYAudioPlayerService::class.java)
        pauseIntent.putExtra("media_commad", MediaPlayerCommand.PAUSE)
        // @JvmOverloads generates a one-argument overload for Java callers, and that overload
        // sends true here.
        pauseIntent.putExtra("media_show_notification", isShowNotification)
        context.startService(pauseIntent)
    }

    fun continuePlay(context: Context) {
        val playIntent = Intent(context, IDYAudioPlayerService::class.java)
        playIntent.putExtra("media_commad", MediaPlayerCommand.PLAY)
        context.startService(playIntent)
    }

    /**
     * 停止播放
     *
     * @param context 上下文
     */
    fun stopService(context: Context) {
        val stopIntent = Intent(context, IDYAudioPlayerService::class.java)
        stopIntent.putExtra("media_commad", MediaPlayerCommand.STOP)
        // Sends only STOP and leaves the shared playId, status and mode unchanged, unlike
        // resetService.
        context.startService(stopIntent)
    }

    /**
     * 重置音乐播放器
     *
     * @param context 上下文
     */
    fun resetService(context: Context) {
        // The shared fields are reset before the STOP intent is sent. They already hold 0, IDLE
        // and LIST_CYCLE by the time the service receives the command.
        IDYAudioPlayerService.playId = 0
        IDYAudioPlayerService.status = IDYAudioPlayerService.Status.IDLE
        IDYAudioPlayerService.musicMode = MusicMode.LIST_CYCLE

        val stopIntent = Intent(context, IDYAudioPlayerService::class.java)
        stopIntent.putExtra("media_commad", MediaPlayerCommand.STOP)
        context.startService(stopIntent)
    }

    /**
     * 播放上一首
     *
     * @param context 上下文
     */
    fun playPrevious(context: Context) {
        val previousIntent = Intent(context, IDYAudioPlayerService::class.java)
        previousIntent.putExtra("media_commad", MediaPlayerCommand.PLAY_PREVIOUS)
        context.startService(previousIntent)
    }

    /**
     * @param context    上下文
     * @param isSingle   是否单曲播放时的下一首
     * @param isAutoNext 是否自动下一首
     */
    fun playNext(context: Context, isSingle: Boolean, isAutoNext: Boolean) {
        val nextIntent = Intent(context, IDYAudioPlayerService::class.java)
        nextIntent.putExtra("media_commad", MediaPlayerCommand.PLAY_NEXT)
        // The two flags travel as separate boolean extras next to the PLAY_NEXT command.
        nextIntent.putExtra("media_next_is_single", isSingle)
        nextIntent.putExtra("media_is_auto_next", isAutoNext)
        context.startService(nextIntent)
    }

    /**
     * 点击拖动条拖动到指定位置播放
     *
     * @param context 上下文
     * @param positon 要移动到的位置
     */
    fun seekToPosition(context: Context, positon: Int) {
        val seekToIntent = Intent(context, IDYAudioPlayerService::class.java)
        seekToIntent.putExtra("media_commad", MediaPlayerCommand.SEEKTO)
        // The position is passed unchanged as an int extra, with no range check here.
        seekToIntent.putExtra("media_seekto", positon)
        context.startService(seekToIntent)
    }

    /**
     * 显示notification
     *
     * @param context 上下文
     */
    fun showNotification(context: Context) {
        val notificationIntent = Intent(context, IDYAudioPlayerService::class.java)
        notificationIntent.putExtra("media_commad", MediaPlayerCommand.NOTIFYCATION)
        context.startService(notificationIntent)
    }

    /**
     * clickToChangePlayModel calls this synchronously with the previous mode and the new mode.
     */
    interface OnPlayModelChangedListener {
        fun onModelChanged(oldMode: MusicMode, newModel: MusicMode)
    }

    enum class PlayControlFlag {
        PREVIOUS,
        NEXT,
        AUTONEXT
    }
}
