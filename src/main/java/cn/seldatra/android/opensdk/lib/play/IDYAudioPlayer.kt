/*
 * Wraps one shared MediaPlayer as a single lazily created audio player that streams https URLs and
 * reports its state through IDYAudioPlayerService fields and local COMMAND broadcasts. playUrl
 * resets the player, sets the data source and starts asynchronous preparation; onPrepared then
 * starts playback and restores a saved position. A self-reposting 700 ms tick drives the companion
 * handler, which publishes the current and total time while audio plays. onCompletion tells a real
 * end from a stream that stopped early by the buffered percentage: it either moves to the next
 * item or reloads the same URL from the position reached.
 */
package cn.seldatra.android.opensdk.lib.play

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Handler
import android.os.Message
import android.support.v4.content.LocalBroadcastManager
import android.text.TextUtils
import android.util.Log

import cn.seldatra.android.opensdk.lib.IDYCommon
import cn.seldatra.android.opensdk.lib.net.trace.AppTrace
import cn.seldatra.android.opensdk.lib.utils.StringUtils

import java.io.IOException
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

/**
 * Only one instance exists, made by getInstance; the MediaPlayer, isPrepared and the progress
 * handler live in the companion and are shared.
 */
class IDYAudioPlayer
private constructor(private val mContext: Context) :
    MediaPlayer.OnBufferingUpdateListener,
    MediaPlayer.OnCompletionListener,
    MediaPlayer.OnErrorListener,
    MediaPlayer.OnPreparedListener,
    MediaPlayer.OnSeekCompleteListener {

    private var reTryTimes: Int = 0

    // Last percentage reported by onBufferingUpdate; onCompletion reads it to decide whether
    // playback truly reached the end.
    private var bufferPercent: Int = 0 //缓冲百分比

    private var playId: String? = null

    private val MAX_NETRETRY_COUNT = 3
    // Counts reloads of the current URL; playUrl sets it back to 0, so each new URL gets up to
    // MAX_NETRETRY_COUNT reloads.
    private var netRetryCount = 0
    private var preStartTime: Long = 0
    private var orgPlayUrl: String?  = null

    private var mVideoUrl: String = ""
    private var mAudioSecurityTag: String = ""
    private var playType: Int = PLAYTYPE_NET
    // True while playback is wanted; onCompletion does nothing when it is false, so a pause or a
    // reset does not trigger the next item.
    private var mPlayingFlag = false

    // Position in ms to resume from after netRetry reloads the URL; onPrepared consumes it and
    // sets it back to 0.
    private var oldCompleteCurTime = 0

    private val mUpdateDelay: Long = 700

    init {
        lastPosition = 0
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC)
        mMediaPlayer.setOnBufferingUpdateListener(this)
        mMediaPlayer.setOnPreparedListener(this)
        mMediaPlayer.setOnCompletionListener(this)
        mMediaPlayer.setOnErrorListener(this)
        // The runnable reposts itself every mUpdateDelay ms and is never removed, so the progress
        // tick runs for as long as the process does; because the class is a singleton it is only
        // scheduled once.
        mUpdateHandler!!.postDelayed(object : Runnable {
            override fun run() {
                mUpdateHandler!!.sendEmptyMessage(0)
                mUpdateHandler!!.postDelayed(this, mUpdateDelay)
            }
        }, mUpdateDelay)
    }

    fun play() {
        mPlayingFlag = true
        // mMediaPlayer is a non-null companion property, so this check only guards on the handler
        // still being set.
        if (mMediaPlayer != null && mUpdateHandler != null) {
            mMediaPlayer.start()
        }
    }

    // Returns the player to the idle state so that setDataSource may be called again, and clears
    // the playing flag and buffer percentage left from the previous source.
    private fun clearMediaPlayer() {
        if (mMediaPlayer.isPlaying) {
            try {
                mMediaPlayer.stop()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        mMediaPlayer.reset()
        mPlayingFlag = false
        bufferPercent = 0
    }

    fun playUrl(playUrl: String?, playId: String, audioSecurityTag: String, isFree: Boolean) {
        if (StringUtils.isEmpty(playId) || StringUtils.isEmpty(playUrl)) return
        clearMediaPlayer()
        oldCompleteCurTime = 0
        this.playId = playId
        this.orgPlayUrl = playUrl
        preStartTime = System.currentTimeMillis()
        mAudioSecurityTag = audioSecurityTag
        resetNetRetryCount()
        Log.e("", "orgPlayUrl:$playUrl ,playId:$playId ,isFree:$isFree")

        if (playUrl!!.startsWith("https://")) {
            playType = PLAYTYPE_NET
            playerSetDataSource_AnycPre(playUrl)
        }
    }

    // Returns true once prepareAsync has been started; on any exception it logs and returns false
    // without setting the LOADING status or sending BEGIN_PLAY. Playback itself begins later in
    // onPrepared.
    private fun playerSetDataSource_AnycPre(urlOrPath: String?): Boolean {
        Log.e("playerSetData_AnycPre", "orgPlayUrl:$orgPlayUrl, urlOrPath:$urlOrPath")
        try {
            mVideoUrl = urlOrPath!!
            mMediaPlayer.setDataSource(urlOrPath)
            // Reset before preparing so pause, stop and duration treat the player as not ready
            // until onPrepared sets it again.
            isPrepared = false
            mMediaPlayer.prepareAsync()
            //进入初始化状态
            IDYAudioPlayerService.status = IDYAudioPlayerService.Status.LOADING
            val commandIntent = Intent(
                    "com.appshare.android.ilisten.media.action.listening.COMMAND")
            commandIntent.putExtra("media_commad", MediaPlayerCommand.BEGIN_PLAY)
            LocalBroadcastManager.getInstance(IDYCommon.application!!).sendBroadcast(commandIntent)
            Log.e("playerSetData_AnycPre", "at prepareAsync")
            return true
        } catch (e: IllegalArgumentException) {
            Log.e("playerSetData_AnycPre", "urlOrPath:$urlOrPath, IllegalArgumentException:$e")
            e.printStackTrace()
        } catch (e: SecurityException) {
            Log.e("playerSetData_AnycPre", "urlOrPath:$urlOrPath, SecurityException:$e")
            e.printStackTrace()
        } catch (e: IllegalStateException) {
            Log.e("playerSetData_AnycPre", "urlOrPath:$urlOrPath, IllegalStateException:$e")
            e.printStackTrace()
        } catch (e: IOException) {
            Log.e("playerSetData_AnycPre", "urlOrPath:$urlOrPath, IOException:$e")
            e.printStackTrace()
        } catch (e : Exception) {
            Log.e("playerSetData_AnycPre", "Exception:$urlOrPath, IOException:$e")
            e.printStackTrace()
        }

        return false
    }

    fun seekto(postion: Int) {
        if (mMediaPlayer != null) {
            mMediaPlayer.seekTo(postion)
        }
    }

    // The playing flag is cleared even when the player is not prepared yet, so a completion
    // arriving during loading is ignored; PAUSE is only broadcast when audio was actually playing.
    fun pause() {
        mPlayingFlag = false
        if (mMediaPlayer != null) {
            if (!isPrepared) {
                return
            } else {
                if (mMediaPlayer.isPlaying) {
                    try {
                        mMediaPlayer.pause()
                        IDYAudioPlayerService.status = IDYAudioPlayerService.Status.PAUSE
                        val commandIntent = Intent(
                                "com.appshare.android.ilisten.media.action.listening.COMMAND")
                        commandIntent.putExtra("media_commad", MediaPlayerCommand.PAUSE)
                        LocalBroadcastManager.getInstance(IDYCommon.application!!).sendBroadcast(commandIntent)
                    } catch (e: IllegalStateException) {
                        e.printStackTrace()
                    }

                }
            }
        }
    }

    /**
     * 停止播放，等同按了暂停；继续播放时，需调用{@link #playUrl}
     */
    fun stop() {
        pause()
        if (mMediaPlayer != null) {
            try {
                // stop is only valid on a prepared player, so an unprepared one is reset instead.
                if (isPrepared) {
                    mMediaPlayer.stop()
                } else {
                    mMediaPlayer.reset()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 停止播放
     */
    fun stopPlayer() {
        if (mMediaPlayer != null) {
            try {
                // The STOP status is set before calling stop, so it stays set even if stop throws
                // and the broadcast is skipped.
                IDYAudioPlayerService.status = IDYAudioPlayerService.Status.STOP
                mMediaPlayer.stop()
                val commandIntentStop = Intent(
                        "com.appshare.android.ilisten.media.action.listening.COMMAND")
                commandIntentStop.putExtra("media_commad", MediaPlayerCommand.STOP)
                LocalBroadcastManager.getInstance(IDYCommon.application!!).sendBroadcast(commandIntentStop)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    override fun onPrepared(mp: MediaPlayer) {
        mp.start()
        mPlayingFlag = true
        isPrepared = true
        // The service's seek request is read and cleared here so it is applied to one preparation
        // only.
        val seekPos = IDYAudioPlayerService.seekDuration
        IDYAudioPlayerService.seekDuration = 0
        val currTime = oldCompleteCurTime
        oldCompleteCurTime = 0
        val totalTime = mp.duration
        Log.e("onPrepared", "seekPos:$seekPos, totalTime:$totalTime")
        // A service seek wins if it lies between 5001 ms and the end; otherwise a retry position
        // of at least 1 ms is used. Example: total 60000, seekPos 12000 gives a seek to 12000;
        // seekPos 3000 with a retry position of 30000 gives a seek to 30000.
        if (5 * 1000 + 1 <= seekPos && totalTime - 1 >= seekPos) {
            this.seekto(seekPos)
        } else if (1 <= currTime && totalTime - 1 >= currTime) {
            this.seekto(currTime)
        }
        // 设置总时长
        Log.d("", "onPrepared duration:$totalTime")
        if (totalTime > 0) mUpdateHandler!!.sendEmptyMessage(MSG_UPDATE_TOTAL_TIME)
        IDYAudioPlayerService.status = IDYAudioPlayerService.Status.PLAY
        IDYAudioPlayerService.totalTime = totalTime
        IDYAudioPlayerService.loadingPlayId = ""
        // Cleared because loading has finished.
        preStartTime = 0

        // 通知Notification更新总时长
        IDYPlayerController.showNotification(mContext)
    }

    override fun onCompletion(mp: MediaPlayer) {
        val totalTime = mp.duration
        val currentPosition = mp.currentPosition
        // The upper bound on the duration skips streams that report an unusable length.
        if (mPlayingFlag && totalTime > 0 && totalTime < 100000000) {
            Log.e("onCompletion", currentPosition.toString() + "/" + totalTime + "/" + bufferPercent)

            // Only network types are judged by buffering; any other type counts as fully buffered.
            if (playType != PLAYTYPE_NET && playType != PLAYTYPE_NETCACHE_STREAM) this.bufferPercent = 100
            // More than 98 percent buffered is taken as a real end: pause, report the stop, then
            // advance. Otherwise, for example 45 percent at position 20000, netRetry reloads the
            // URL and resumes at 20000.
            if (this.bufferPercent > 98) {
                mp.pause()
                Log.e("onCompletion", "mp.pause()")

                if (IDYAudioPlayerService.playItem.getAudio_id() != 0) {
                    AppTrace.audioPlayConrtol("", "stopped", IDYAudioPlayerService.playItem.getAudio_id().toString(), IDYAudioPlayerService.playItem.getChapter_id().toString(), IDYAudioPlayerService.currentPlaySecond.toString(), "")
                }
                oldCompleteCurTime = 0
                IDYPlayerController.pausePlay(IDYCommon.application!!)

                IDYAudioPlayerService.currentTime = 0
                IDYPlayerController.playNext(IDYCommon.application!!, true, true)

            } else {
                netRetry(mp, currentPosition)
            }
        }
    }

    override fun onSeekComplete(mp: MediaPlayer) {}

    // Resets the player and marks the service idle. Returning false tells MediaPlayer the error
    // was not handled, so it goes on to call the completion listener.
    override fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        mp.reset()
        isPrepared = false
        val wasLoading = IDYAudioPlayerService.status == IDYAudioPlayerService.Status.LOADING
        IDYAudioPlayerService.status = IDYAudioPlayerService.Status.IDLE
        // what 1 and 100 match MediaPlayer's MEDIA_ERROR_UNKNOWN and MEDIA_ERROR_SERVER_DIED
        // constants.
        val whatName = when (what) {
            1 -> "MEDIA_ERROR_UNKNOWN"
            100 -> "MEDIA_ERROR_SERVER_DIED"
            else -> "other"
        }
        var extraName = "other"
        when (extra) {
            -1010 -> extraName = "MEDIA_ERROR_UNSUPPORTED"
            -1007 -> extraName = "MEDIA_ERROR_MALFORMED"
            -1004 -> extraName = "MEDIA_ERROR_IO"
            -1003 -> {
                // 加载中出错时结束加载状态
                if (wasLoading) {
                    IDYAudioPlayerService.stopLoading()
                }
            }
            -110 -> extraName = "MEDIA_ERROR_TIMED_OUT"
        }
        Log.e("onError", "what:$what,$whatName;\nextra:$extra,$extraName")
        return false
    }

    private fun resetNetRetryCount() {
        this.netRetryCount = 0
    }

    // onCompletion时，播放失败的片重播
    private fun netRetry(player: MediaPlayer, oldCompleteCurTime: Int): Boolean {
        // 非正常言音，不播放
        val url = this.orgPlayUrl
        if (TextUtils.isEmpty(url)) {
            return false
        }
        if (!url!!.startsWith("http://") && !url.startsWith("https://")) {
            return false
        }

        // A cached-stream failure is switched to plain network playback once, without using up the
        // retry count.
        if (playType == PLAYTYPE_NETCACHE_STREAM) {
            clearMediaPlayer()
            playType = PLAYTYPE_NET //无缓存重播,重流播放异常，切为网络播放  netRetry
            this.oldCompleteCurTime = oldCompleteCurTime
            playerSetDataSource_AnycPre(url)
            return true
        }

        // Plain network playback is reloaded at most MAX_NETRETRY_COUNT times (3) per playUrl;
        // after that the completion is dropped and playback stays stopped.
        if (playType == PLAYTYPE_NET && netRetryCount < MAX_NETRETRY_COUNT) {
            netRetryCount++

            clearMediaPlayer()
            playType = PLAYTYPE_NET //无缓存重播,net播放异常，继续播 netRetry
            this.oldCompleteCurTime = oldCompleteCurTime
            playerSetDataSource_AnycPre(url)
            return true
        }


        return false
    }


    override fun onBufferingUpdate(mp: MediaPlayer?, percent: Int) {
        bufferPercent = percent
    }

    companion object {
        // 更新总时长
        private const val MSG_UPDATE_TOTAL_TIME = 1

        val PLAYTYPE_NET = 0
        val PLAYTYPE_FILE = 1
        val PLAYTYPE_STREAM = 2
        val PLAYTYPE_NETCACHE_STREAM = 3
        val PLAYTYPE_CACHE = 4

        /**
         * Volatile so the double-checked locking in getInstance sees a fully built instance.
         */
        @Volatile
        private var player: IDYAudioPlayer? = null

        /**
         * Shared readiness flag: set in onPrepared, cleared when a new source is set and on error.
         */
        private var isPrepared: Boolean = false

        var mMediaPlayer = MediaPlayer()

        // 更新播放进度
        internal var mUpdateHandler: Handler? = object : Handler() {
            override fun handleMessage(msg: Message) {
                when (msg.what) {
                    MSG_UPDATE_TOTAL_TIME -> {
                    }
                    else -> {
                        if (mMediaPlayer.isPlaying) {
                            // 更新进度条
                            val currentPosition = currentPosition
                            val totalTime = duration

                            IDYAudioPlayerService.totalTime = totalTime
                            IDYAudioPlayerService.currentTime = currentPosition
                            // Broadcasts only when the position has moved since the last tick and
                            // lies inside a known length, so a stalled stream sends no repeated
                            // PROGRESS_UPDATE.
                            if (totalTime > 0 && currentPosition < totalTime && lastPosition != currentPosition) {
                                IDYAudioPlayerService.status = IDYAudioPlayerService.Status.PLAY
                                lastPosition = currentPosition
                                // 通知Notification更新
                                val commandIntent = Intent(
                                        "com.appshare.android.ilisten.media.action.listening.COMMAND")
                                commandIntent.putExtra("media_commad", MediaPlayerCommand.PROGRESS_UPDATE)
                                LocalBroadcastManager.getInstance(IDYCommon.application!!).sendBroadcast(commandIntent)
                            }
                        }


                    }
                }
            }
        }
        /**
         * Last position broadcast by the handler; the constructor sets it back to 0.
         */
        private var lastPosition: Int = 0

        val instance: IDYAudioPlayer?
            get() = getInstance(IDYCommon.application)

        /**
         * Double-checked locking; the context must be non-null on the first call and is ignored
         * after that.
         */
        fun getInstance(context: Context?): IDYAudioPlayer? {
            if (player == null) {
                synchronized(IDYAudioPlayer::class.java) {
                    if (player == null) {
                        player = IDYAudioPlayer(context!!)
                    }
                }
            }
            return player
        }

        /**
         * 总时长
         */
        val duration: Int
            get() {
                // Reads the player's duration only once it is prepared; otherwise, or when it is
                // not positive, it falls back to the play item's total time times 1000, for
                // example 180 giving 180000.
                var totalTime = 0
                if (mMediaPlayer != null && isPrepared) {
                    totalTime = mMediaPlayer.duration
                }
                // 兼容处理: getDuration 返回负数
                if (totalTime <= 0) {
                    totalTime = IDYAudioPlayerService.playItem.getTotaltime() * 1000
                }
                return totalTime
            }

        /**
         * 当前音频位置
         */
        val currentPosition: Int
            get() = if (mMediaPlayer != null) mMediaPlayer.currentPosition else 0

        //URL编码
        fun urlEncode(url: String): String {
            // Encodes as form data, then puts '/' and ':' back and turns '+' into %20: "a b/c:d"
            // becomes "a+b%2Fc%3Ad" and then "a%20b/c:d". On failure the input is returned
            // unchanged.
            var kw = url
            try {
                kw = URLEncoder.encode(url, "UTF-8")
                kw = kw.replace("%2F".toRegex(), "/")
                kw = kw.replace("%3A".toRegex(), ":")
                kw = kw.replace("\\+".toRegex(), "%20")
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }

            return kw
        }
    }
}
