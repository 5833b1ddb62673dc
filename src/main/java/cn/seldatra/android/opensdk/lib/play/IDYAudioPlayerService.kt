/*
 * Plays the chapters of one audio book through the shared IDYAudioPlayer singleton as an Android
 * service that is driven by start intents, each carrying an int under the "media_commad" extra.
 * Playback state lives in the companion object and is shared with any other caller: the playlist,
 * playPosition, status, playId and the time counters. A caller sets playlist and playPosition and
 * then sends BEGIN_PRE_URL. onStartCommand first requests audio focus when focus has been lost,
 * then dispatches the command to begin, pauseService, playService, seekToService, playNext or
 * stop. Phone-call and audio-focus listeners pause and resume playback according to status, and
 * notification() posts a custom notification whose buttons send further commands back to this
 * service.
 */
package cn.seldatra.android.opensdk.lib.play

import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.PowerManager
import android.support.v4.app.NotificationCompat
import android.support.v4.content.LocalBroadcastManager
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import android.util.Log
import android.webkit.URLUtil
import android.widget.RemoteViews

import cn.seldatra.android.opensdk.lib.IDYCommon
import cn.seldatra.android.opensdk.lib.audioinfo.AudioInfoBean
import cn.seldatra.android.opensdk.lib.net.trace.AppTrace
import cn.seldatra.android.opensdk.lib.play.IDYPlayerController.PlayControlFlag
import cn.seldatra.android.opensdk.lib.story.StoryPlayControlActivity
import cn.seldatra.android.opensdk.lib.utils.StringUtils
import cn.seldatra.android.opensdk.lib.utils.ToastUtils

import cn.seldatra.android.opensdk.lib.R

/**
 * The service acquires a partial wake lock and a Wi-Fi lock in onCreate and holds them until
 * onDestroy. It does not support binding, since onBind returns null, so all control arrives
 * through onStartCommand.
 */
class IDYAudioPlayerService : Service() {
    private var audioManager: AudioManager? = null
    private var mListener: MyOnAudioFocusChangeListener? = null
    internal var mWakeLock: PowerManager.WakeLock? = null
    private var wifiLock: WifiManager.WifiLock? = null
    /**
     * Pauses when a call rings or goes off-hook while audio is playing or loading. inCall records
     * that the pause came from a call, so on IDLE only that pause is resumed: status is forced to
     * LOADING and playService either resumes or restarts the chapter.
     */
    private val phoneStateListener = object : PhoneStateListener() {
        override fun onCallStateChanged(state: Int, incomingNumber: String) {
            if (state == TelephonyManager.CALL_STATE_RINGING || state == TelephonyManager.CALL_STATE_OFFHOOK) {
                if (status == Status.PLAY || status == Status.LOADING) {
                    inCall = true
                    pauseService()
                }
            } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                if (inCall) {
                    inCall = false
                    status = Status.LOADING
                    playService()
                }
            }
        }
    }
    /**
     * Starts true so that the first playing command requests audio focus. The focus listener sets
     * it back to true on a permanent loss, and it is cleared only when a request is granted.
     */
    private var isAudioFoucsLoss = true

    /**
     * Creates and acquires the lock only when none is held by this field. Because reference
     * counting is turned off, a single release() frees it however many times it was acquired.
     */
    private fun acquireWakeLock() {
        if (null == mWakeLock) {
            val pm = IDYCommon.application!!.getSystemService(Context.POWER_SERVICE) as PowerManager
            mWakeLock = pm.newWakeLock(PowerManager.ON_AFTER_RELEASE or PowerManager.PARTIAL_WAKE_LOCK, javaClass.name)
            if (null != mWakeLock) {
                mWakeLock!!.acquire()
                mWakeLock!!.setReferenceCounted(false)
            }
        }
    }

    /**
     * playPosition must index an existing chapter, because get() throws when it is out of range. A
     * null chapter list yields an empty ChaptersBean, whose play_url then fails the URL check
     * below.
     */
    private fun begin() {
        playItem = playlist.chapters?.get(playPosition) ?: AudioInfoBean.DataBean.ChaptersBean()
        val play_url = playItem.play_url
        val id = playItem.chapter_id
        // Both checks return before playId and the counters change, so a failed start leaves the
        // previous chapter's state in place apart from playItem.
        if (!NetworkUtils.isNetworkAvailable(IDYCommon.application!!)) {
            ToastUtils.showShort(IDYCommon.application, "没有网络")
            return
        }
        if (!URLUtil.isValidUrl(play_url)) {
            ToastUtils.showShort(IDYCommon.application, "播放地址错误")
            return
        }
        playId = id
        Log.i("audioplayservice", "realBeginPlay playId:$playId")
        currentTime = 0
        totalTime = 0
        bufferTime = 0


        // Starts the service first if it is not running. The chapter id and the current time in
        // milliseconds are passed as strings, together with the chapter's free flag.
        getAudioPlayer(IDYCommon.application)!!.playUrl(play_url, Integer.toString(id), java.lang.Long.toString(System.currentTimeMillis()), playItem.isIs_free())
    }

    /**
     * Switches to the chapter at position. A chapter with a null play_url only shows a toast, and
     * nothing else changes. Otherwise the stop of the current item is traced with its elapsed
     * seconds, and the start of the new chapter is traced under a name chosen by flag.
     */
    private fun findMarkBeforePlay(position: Int, flag: PlayControlFlag) {
        val cc = playlist.chapters?.get(position) ?: AudioInfoBean.DataBean.ChaptersBean()
        if (cc.play_url == null) {
            ToastUtils.showShort(IDYCommon.application, "请购买后收听")
        } else {
            // This trace must come before begin(), because begin() replaces playItem. An audio_id
            // of 0 skips the trace.
            if (playItem.audio_id != 0) {
                AppTrace.audioPlayConrtol("", "stopped", playItem.audio_id.toString(), playItem.chapter_id.toString(), currentPlaySecond.toString(), "")
            }
            IDYAudioPlayerService.playPosition = position
            begin()
            when (flag) {
                PlayControlFlag.NEXT -> {
                    AppTrace.audioPlayConrtol("play_control_next", "started", cc.audio_id.toString(), cc.chapter_id.toString(), "0", "")
                }
                PlayControlFlag.PREVIOUS -> {
                    AppTrace.audioPlayConrtol("play_control_pre", "started", cc.audio_id.toString(), cc.chapter_id.toString(), "0", "")
                }
                PlayControlFlag.AUTONEXT -> {
                    AppTrace.audioPlayConrtol("auto_next", "started", cc.audio_id.toString(), cc.chapter_id.toString(), "0", "")
                }
                else -> {
                }
            }
        }
    }

    /**
     * Builds the notification layout and shows a pause icon while playing and a play icon
     * otherwise. Content of the form "Book - Chapter 3" is split into "Book" and "Chapter 3" on
     * two lines, and the single-line field is cleared. Content "Book - " splits into ["Book", ""],
     * and dropLastWhile leaves one element, so the whole string goes on the single line. Empty
     * content leaves all three text views unset.
     */
    private fun getRemoteView(content: String, notifyStatus: Status): RemoteViews {
        val remoteViews = RemoteViews(packageName, R.layout.idy_notification_view_high)
        if (notifyStatus == Status.PLAY) {
            remoteViews.setImageViewResource(R.id.notification_play_status, R.drawable.ic_pause_circle_outline_48dp)
        } else {
            remoteViews.setImageViewResource(R.id.notification_play_status, R.drawable.ic_play_circle_outline_48dp)
        }
        if (!StringUtils.isEmpty(content)) {
            if (content.contains(" - ")) {
                val list = Regex(" - ").split(content, 0).dropLastWhile { it.isEmpty() }
                val contents = list.toTypedArray()
                if (contents.size > 1) {
                    remoteViews.setTextViewText(R.id.nofivation_content_tv, "")
                    remoteViews.setTextViewText(R.id.nofivation_first_content_tv, contents[0])
                    remoteViews.setTextViewText(R.id.nofivation_second_content_tv, contents[1])
                } else {
                    remoteViews.setTextViewText(R.id.nofivation_content_tv, content)
                    remoteViews.setTextViewText(R.id.nofivation_first_content_tv, "")
                    remoteViews.setTextViewText(R.id.nofivation_second_content_tv, "")
                }
            } else {
                remoteViews.setTextViewText(R.id.nofivation_content_tv, content)
                remoteViews.setTextViewText(R.id.nofivation_first_content_tv, "")
                remoteViews.setTextViewText(R.id.nofivation_second_content_tv, "")
            }
        }
        return remoteViews
    }

    /**
     * Sets status to IDLE and calls getAudioPlayer, which starts the service if the
     * running-service check does not find it.
     */
    private fun initPlayer() {
        getPlayer()
        status = Status.IDLE
        getAudioPlayer(IDYCommon.application)
    }

    /**
     * Needs a non-null playlist.audio_name, because the !! throws otherwise. The three service
     * PendingIntents target the same component and differ only in their extras, which
     * PendingIntent matching ignores. The distinct request codes 100, 101 and 102 keep them
     * separate, so FLAG_UPDATE_CURRENT does not make one button's intent overwrite another's.
     */
    private fun notification(service: Service, notifyBarStatus: Status) {
        val content = playlist.audio_name
        val views = getRemoteView(content!!, notifyBarStatus)
        var intent = Intent(service, IDYAudioPlayerService::class.java)
        intent.putExtra("media_commad", MediaPlayerCommand.NOTIFY_PLAY_NEXT)
        var contentIntent = PendingIntent.getService(service, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        views.setOnClickPendingIntent(R.id.notification_next, contentIntent)
        intent = Intent(service, IDYAudioPlayerService::class.java)
        intent.putExtra("media_commad", MediaPlayerCommand.PAUSE_OR_PLAY)
        contentIntent = PendingIntent.getService(service, 101, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        views.setOnClickPendingIntent(R.id.notification_play_status, contentIntent)
        intent = Intent(service, IDYAudioPlayerService::class.java)
        intent.putExtra("media_commad", MediaPlayerCommand.NOTIFY_EXIT)
        contentIntent = PendingIntent.getService(service, 102, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        views.setOnClickPendingIntent(R.id.notification_exit, contentIntent)
        // Tapping the body of the notification opens the player screen, reusing it when it is
        // already on top.
        intent = Intent(service, StoryPlayControlActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        contentIntent = PendingIntent.getActivity(service, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        views.setOnClickPendingIntent(R.id.notifycation_layout, contentIntent)
        val notificationManager = IDYCommon.application!!.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Notification channels exist from Android O onward. Creating a channel again with the
        // same id does not add a second channel. This one is low importance and silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel("seldatra", "音频播放", NotificationManager.IMPORTANCE_LOW)
            channel.description = "no sound"
            channel.setSound(null, null)
            channel.enableLights(false)
            channel.enableVibration(false)
            notificationManager.createNotificationChannel(channel)
        }
        val notification = NotificationCompat.Builder(IDYCommon.application!!, "seldatra")
                .setSmallIcon(R.drawable.push_small)
                .setContent(views)
                .setSound(null as Uri?).build()
        // Assigning flags replaces whatever the builder set, so the notification carries only the
        // ongoing flag and cannot be swiped away.
        notification.flags = Notification.FLAG_ONGOING_EVENT
        if (!StringUtils.isEmpty(content)) {
            notification.tickerText = content
        }

        // R.string.app_name serves as the notification id, and NOTIFY_EXIT cancels the same id.
        // The notification is posted through notify() and is not passed to startForeground().
        notificationManager.notify(R.string.app_name, notification)
    }

    /**
     * Sets status to LOADING, not PAUSE, before asking the player to pause.
     */
    private fun pauseService() {
        status = Status.LOADING
        if (getPlayer() != null)
            getPlayer()!!.pause()
    }

    /**
     * isAutoNext selects the AUTONEXT or the NEXT rule in getPlayPosition. A negative position
     * means there is no usable chapter list, and then nothing happens.
     */
    private fun playNext(isSingle: Boolean, isAutoNext: Boolean) {
        if (isAutoNext) {
            val position = getPlayPosition(PlayControlFlag.AUTONEXT, musicMode, isSingle)
            if (position < 0) {
                return
            }
            findMarkBeforePlay(position, PlayControlFlag.AUTONEXT)
        } else {
            val position = getPlayPosition(PlayControlFlag.NEXT, musicMode, isSingle)
            if (position < 0) {
                return
            }
            findMarkBeforePlay(position, PlayControlFlag.NEXT)
        }
    }

    private fun playPrevious() {
        val position = getPlayPosition(PlayControlFlag.PREVIOUS, musicMode, false)
        if (position < 0) {
            return
        }
        findMarkBeforePlay(position, PlayControlFlag.PREVIOUS)
    }

    /**
     * A currentTime of 0 means the chapter has not progressed, so it is started from the
     * beginning. Otherwise the player resumes, and if the underlying MediaPlayer is still not
     * playing afterwards, the chapter is reloaded. status becomes PLAY only when resume succeeded
     * or when there is no player. On the begin() paths, status is left as it was.
     */
    private fun playService() {
        if (getPlayer() != null) {
            if (currentTime == 0) {
                begin()
                return
            }
            getPlayer()!!.play()
            if (!IDYAudioPlayer.mMediaPlayer.isPlaying()) {
                begin()
                return
            }
        }
        status = Status.PLAY
    }

    /**
     * The field is cleared only when the lock was held, so acquireWakeLock creates a new lock only
     * after a real release.
     */
    private fun releaseWakeLock() {
        if (null != mWakeLock) {
            if (mWakeLock!!.isHeld) {
                mWakeLock!!.release()
                mWakeLock = null
            }
        }
    }

    private fun releaseWifiLock() {
        if (null != wifiLock) {
            if (wifiLock!!.isHeld) {
                wifiLock!!.release()
                wifiLock = null
            }
        }
    }

    /**
     * progress is in milliseconds. With duration 60000 and progress 58600, 58600 + 1500 > 60000,
     * so the next chapter starts instead. isSingle is true, so SINGLE_CYCLE replays the same
     * chapter. With bufferTime 30000 and progress 30001, the target is past the buffered part: no
     * seek is made, and a PROGRESS_UPDATE broadcast reports the unchanged currentTime so that
     * listeners move back to it.
     */
    private fun seekToService(context: Context, progress: Int) {
        if (IDYAudioPlayer.duration == 0) {
            return
        }
        if (progress + 1500 > IDYAudioPlayer.duration && IDYAudioPlayer.duration != 0) {
            playNext(true, false)
        } else {
            if (1 <= bufferTime && progress - 1 >= bufferTime) {
                val changeProgressIntent = Intent("com.appshare.android.ilisten.media.action.listening.COMMAND")
                changeProgressIntent.putExtra("media_commad", MediaPlayerCommand.PROGRESS_UPDATE)
                changeProgressIntent.putExtra("media_progress_duration", IDYAudioPlayer.duration)
                changeProgressIntent.putExtra("media_progress_postion", currentTime)
                LocalBroadcastManager.getInstance(IDYCommon.application!!).sendBroadcast(changeProgressIntent)
            } else {
                currentTime = progress
                getPlayer()!!.seekto(progress)
            }

        }
    }

    /**
     * Stops the player only when MediaPlayer reports that it is playing. The phone listener
     * registered in onCreate is removed here, so telephonyManager must already have been set.
     * stopSelf leads to onDestroy, which calls this method again.
     */
    private fun stop(service: Service) {
        playId = 0
        Log.i("xyz", "stop playId:$playId")
        if (getPlayer() != null && IDYAudioPlayer.mMediaPlayer.isPlaying())
            getPlayer()!!.stop()
        service.stopForeground(true)
        telephonyManager!!.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE)
        status = Status.IDLE
        service.stopSelf()
    }

    private fun stopPlayer() {
        if (getPlayer() != null) {
            getPlayer()!!.stopPlayer()
        }
    }

    /**
     * Reference counting is off, so repeated acquire() calls through this method are freed by the
     * single release in releaseWifiLock.
     */
    private fun takeWifiLock() {
        if (null == wifiLock) {
            val wm = applicationContext
                    .getSystemService(Context.WIFI_SERVICE) as WifiManager
            wifiLock = wm.createWifiLock("SwiFTP")
            wifiLock!!.setReferenceCounted(false)
        }
        wifiLock!!.acquire()
    }

    /**
     * LOADING is also the state set by pauseService. STOP_LOADING is held only for the length of
     * stopLoading.
     */
    enum class Status {
        IDLE, PAUSE, PLAY, STOP, LOADING, STOP_LOADING
    }

    /**
     * Chooses how getPlayPosition picks the next or previous chapter.
     */
    enum class MusicMode {
        SINGLE_CYCLE, LIST_CYCLE, LIST_RANDOM
    }

    /**
     * initPlayer runs before the phone listener and the locks are set up. audioManager and
     * mListener must exist before the first onStartCommand, which dereferences audioManager.
     */
    override fun onCreate() {
        super.onCreate()
        initPlayer()
        telephonyManager = IDYCommon.application!!.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        telephonyManager!!.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE)
        acquireWakeLock()
        takeWifiLock()
        audioManager = applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        mListener = MyOnAudioFocusChangeListener()
    }

    override fun onRebind(intent: Intent) {
        super.onRebind(intent)
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    /**
     * Focus is abandoned and the locks are released before stop(), whose own stopSelf() call has
     * no further effect here. Removing all callbacks and messages stops any pending loading
     * timeout.
     */
    override fun onDestroy() {
        super.onDestroy()
        audioManager!!.abandonAudioFocus(mListener)
        currentTime = 0
        releaseWakeLock()
        releaseWifiLock()
        loadingTimeOutHandler.removeCallbacksAndMessages(null)
        stop(this@IDYAudioPlayerService)
    }

    /**
     * A null intent, as on a sticky restart, only falls through to the superclass. Any exception
     * thrown by a command is caught and printed, so a bad command does not crash the service. The
     * return value is the default from Service.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent != null) {
            try {
                val commad = intent.getIntExtra("media_commad", -1)
                // Focus is requested only for commands that may start sound. A refused request
                // still lets the command run and leaves the flag true, so the next command asks
                // again.
                if (isAudioFoucsLoss && MediaPlayerCommand.PAUSE != commad && MediaPlayerCommand.STOP != commad && MediaPlayerCommand.NOTIFYCATION != commad) {
                    if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager!!.requestAudioFocus(mListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)) {
                        isAudioFoucsLoss = false
                        Log.e("MyOnAudioFocus", "requestAudioFocus successfully.")
                    } else {
                        Log.e("MyOnAudioFocus", "requestAudioFocus failed.")
                    }
                }
                // 通知栏按钮: 18 下一首, 15 播放/暂停, 19 退出
                when (commad) {
                    MediaPlayerCommand.BEGIN_PRE_URL -> {
                        Log.e("abc_onItemClick", "begin BEGIN_PRE_URL:")
                        IDYPlayerController.isUserPauseAudio = false
                        begin()
                    }
                    MediaPlayerCommand.STOP -> {
                        IDYPlayerController.isUserPauseAudio = true
                        stop(this@IDYAudioPlayerService)
                    }
                    MediaPlayerCommand.PAUSE -> {
                        intent.getBooleanExtra("media_show_notification", true)
                        pauseService()
                        notification(this@IDYAudioPlayerService, status)
                    }
                    MediaPlayerCommand.PLAY -> {
                        IDYPlayerController.isUserPauseAudio = false
                        playService()
                        notification(this@IDYAudioPlayerService, status)
                    }
                    MediaPlayerCommand.SEEKTO -> {
                        val progress = intent.getIntExtra("media_seekto", 0)
                        seekToService(IDYCommon.application!!, progress)
                    }
                    MediaPlayerCommand.NOTIFYCATION ->
                        notification(this@IDYAudioPlayerService, status)
                    MediaPlayerCommand.PLAY_PREVIOUS -> {

                        IDYPlayerController.isUserPauseAudio = false
                        playPrevious()
                    }
                    MediaPlayerCommand.PLAY_NEXT -> {
                        IDYPlayerController.isUserPauseAudio = false
                        playNext(intent.getBooleanExtra("media_next_is_single", false),
                                intent.getBooleanExtra("media_is_auto_next", false))
                    }
                    // Toggles only between PAUSE and PLAY. In any other status, such as LOADING or
                    // IDLE, only the notification is refreshed.
                    MediaPlayerCommand.PAUSE_OR_PLAY -> {
                        if (status == Status.PAUSE) {
                            IDYPlayerController.isUserPauseAudio = false
                            playService()
                        } else if (status == Status.PLAY) {
                            IDYPlayerController.isUserPauseAudio = true
                            pauseService()
                        }
                        notification(this@IDYAudioPlayerService, status)
                    }
                    // Sent by the notification's next button, which always uses the NEXT rule
                    // without single repeat.
                    MediaPlayerCommand.NOTIFY_PLAY_NEXT -> {

                        IDYPlayerController.isUserPauseAudio = false
                        playNext(false, false)
                        notification(this@IDYAudioPlayerService, status)
                    }
                    // Cancels the notification posted under the app_name id in notification().
                    MediaPlayerCommand.NOTIFY_EXIT -> {
                        stop(this@IDYAudioPlayerService)
                        (IDYCommon.application!!
                                .getSystemService(NOTIFICATION_SERVICE) as NotificationManager)
                                .cancel(R.string.app_name)
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        return super.onStartCommand(intent, flags, startId)

    }

    /**
     * Every unbind stops playback and ends the service.
     */
    override fun onUnbind(intent: Intent): Boolean {
        stop(this@IDYAudioPlayerService)
        return super.onUnbind(intent)
    }

    /**
     * The members here are static to the process, so they outlive any single service instance and
     * are read and written by other classes without a running service.
     */
    companion object {
        private var inCall = false
        private val musicNotification: Notification? = null
        private var telephonyManager: TelephonyManager? = null
        /**
         * Returns IDYAudioPlayer.instance, which callers must null-check.
         */
        private fun getPlayer(): IDYAudioPlayer? {
            return IDYAudioPlayer.instance
        }

        /**
         * 注册服务
         */
        fun getAudioPlayer(context: Context?): IDYAudioPlayer? {
            // Starts the service when the running-service list does not contain it, and returns
            // the player singleton whether or not the service had started.
            if (!isServiceRunning(context!!)) {
                val intent = Intent(context, IDYAudioPlayerService::class.java)
                context.startService(intent)
            }

            return getPlayer()
        }


        /**
         * 得到当前播放的时间值
         */
        val currentPosition: Int
            get() {
                // A negative position from the player, or no player at all, is reported as 0.
                if (getPlayer() != null) {
                    if (IDYAudioPlayer.currentPosition >= 0) {
                        return IDYAudioPlayer.currentPosition
                    } else {
                        return 0
                    }
                } else {
                    return 0
                }
            }

        val duration: Int
            get() {
                if (getPlayer() != null) {
                    // Clamped the same way as currentPosition, so callers never see a negative
                    // duration.
                    if (IDYAudioPlayer.duration >= 0) {
                        return IDYAudioPlayer.duration
                    } else {
                        return 0
                    }
                } else {
                    return 0
                }
            }
        /**获取当前播放秒数 */
        val currentPlaySecond: Int
            get() = Math.round(currentPosition.toFloat() * 1f / 1000f)

        /**获取当前播放总时间 */
        val durationSecond: Int
            get() = Math.round(duration.toFloat() * 1f / 1000f)

        /**
         * bufferTime is compared with the seek target in milliseconds in seekToService. begin()
         * resets bufferTime, currentTime and totalTime to 0 for each new chapter.
         */
        var bufferPercent: Int = 0
        var bufferTime: Int = 0
        var currentTime: Int = 0
        var musicMode: MusicMode = MusicMode.LIST_CYCLE
        var playId: Int = 0
        var playPosition = 0
        var seekDuration: Int = 0
        var status: Status = Status.IDLE
        var totalTime: Int = 0

        /**当前正在播放的播放列表 */
        var playlist = AudioInfoBean.DataBean()
            set(value) {
                field = value
            }

        /**
         * Evaluated once, when the companion is initialised, from the playlist at that moment.
         * begin() replaces it with the chapter that is actually played.
         */
        var playItem = playlist.chapters?.get(playPosition) ?: AudioInfoBean.DataBean.ChaptersBean()

        /**
         * Created without a Looper argument, so it is bound to the thread that first loads the
         * companion. onDestroy is its only caller here, where it clears its callbacks.
         */
        private val loadingTimeOutHandler = Handler()
        var loadingPlayId = ""

        /**
         * Matches on the service class name. On recent Android versions, getRunningServices
         * reports only the calling app's own services, which is all this check needs.
         */
        fun isServiceRunning(context: Context): Boolean {
            val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val services = manager.getRunningServices(Integer.MAX_VALUE)
            if (services == null || services.isEmpty()) {
                return false
            } else {
                val size = services.size
                for (i in 0 until size) {
                    if (services[i].service.className == IDYAudioPlayerService::class.java.name) {
                        return true
                    }
                }
            }
            return false
        }

        /**
         * 暂停加载
         */
        fun stopLoading() {
            status = Status.STOP_LOADING
            playId = 0
            Log.i("xyz", "stopLoading playId:$playId")
            currentTime = 0
            if (getPlayer() != null) {
                getPlayer()!!.stop()
            }
            status = Status.IDLE
        }

        /**
         * Returns -1 only when the chapter list is null or empty or playPosition is out of range.
         * In the other paths, 0 is the fallback. With 5 chapters, LIST_CYCLE at position 4 with
         * NEXT or AUTONEXT gives 5, which is not below 5, so the result wraps to 0. PREVIOUS at 0
         * gives -1, which is out of range, so the result is 0. In SINGLE_CYCLE, AUTONEXT or
         * isSingle keeps the current position, while NEXT at the last chapter also gives 0.
         */
        fun getPlayPosition(flag: PlayControlFlag, musicMode: MusicMode, isSingle: Boolean): Int {
            if (playlist.chapters == null) {
                return -1
            }
            val chapters = playlist.chapters!!
            var playPosition = IDYAudioPlayerService.playPosition
            if (chapters.isEmpty() || playPosition >= chapters.size) {
                return -1
            }
            if (musicMode == MusicMode.SINGLE_CYCLE) {
                if (flag == PlayControlFlag.PREVIOUS) {
                    playPosition -= 1
                    if (playPosition in 0 until chapters.size) {
                        return playPosition
                    }
                } else {
                    if (flag != PlayControlFlag.NEXT || isSingle) {
                        return playPosition
                    }
                    playPosition++
                    if (playPosition < chapters.size) {
                        return playPosition
                    }
                }
            } else if (musicMode == MusicMode.LIST_CYCLE) {
                if (flag == PlayControlFlag.PREVIOUS) {
                    playPosition -= 1
                    if (playPosition in 0 until chapters.size) {
                        return playPosition
                    }
                } else {
                    if (flag != PlayControlFlag.NEXT && flag != PlayControlFlag.AUTONEXT) {
                        return playPosition
                    }
                    playPosition++
                    if (playPosition < chapters.size) {
                        return playPosition
                    }
                }
            } else if (musicMode == MusicMode.LIST_RANDOM) {
                // A random index in 0 until size. It can equal the current position, so the same
                // chapter may repeat.
                if (chapters.size == 1) {
                    return 0
                } else {
                    return (Math.random() * chapters.size).toInt()
                }
            } else {
                return playPosition
            }
            return 0
        }

    }


    /**
     * A transient loss, ducking included, pauses playback through the controller. A later gain
     * resumes only a PAUSE that the user did not cause. A permanent loss also marks the pause as
     * user-made, so a later focus gain does not resume on its own, and the next playing command
     * requests focus again.
     */
    private inner class MyOnAudioFocusChangeListener : AudioManager.OnAudioFocusChangeListener {

        override fun onAudioFocusChange(focusChange: Int) {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {//短暂性丢失
                if (status == Status.PLAY || status == Status.LOADING)
                    IDYPlayerController.pausePlay(this@IDYAudioPlayerService)
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                if (status == Status.PAUSE && !IDYPlayerController.isUserPauseAudio) {
                    IDYPlayerController.continuePlay(this@IDYAudioPlayerService)
                }
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {//长时间丢失焦点
                isAudioFoucsLoss = true
                if (status == Status.PLAY || status == Status.LOADING)
                    IDYPlayerController.pausePlay(this@IDYAudioPlayerService)
                IDYPlayerController.isUserPauseAudio = true
            }
        }
    }
}
