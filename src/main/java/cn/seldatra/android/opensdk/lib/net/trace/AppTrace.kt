/*
 * Builds app analytics events and posts each one in the background. Every public method fills a
 * sorted map with an event name, its own arguments and shared context (app id, current user id,
 * device id, Build.MODEL and a millisecond timestamp). It then serializes the map with Gson as a
 * one-element JSON array and hands the string to sendTrace, which starts a TracePostAsyncTask.
 * Calls return at once and report neither success nor failure to the caller.
 */
package cn.seldatra.android.opensdk.lib.net.trace

import android.os.AsyncTask
import android.os.Build
import cn.seldatra.android.opensdk.lib.IDYConfig
import com.google.gson.Gson

/*
APP相关埋点
 */

object AppTrace {

    val METHOD = "appTrace"
    /**
     * Each event gets a new task on AsyncTask.THREAD_POOL_EXECUTOR, so traces may run in parallel
     * instead of queuing on the default serial executor; the two nulls are passed to the task as
     * given.
     */
    private fun sendTrace(bparamStr: String) {
        val asyncTask = TracePostAsyncTask(bparamStr, null, null)
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    fun enterHomepage( refer: String //进入位置
    ) {
        // sortedMapOf keeps keys in alphabetical order, so the JSON fields come out sorted
        // (app_id, create_ts, device_id, event, and so on) whatever order they are written in
        // here; user_id becomes an empty string when userInfoBean has no data.
        val map = sortedMapOf<String, Any>(
            "event" to "enter_homepage",
            "refer" to refer,
            "app_id" to IDYConfig.SELDATRA_APP_ID,
            "user_id" to (IDYConfig.userInfoBean.data?.user_id ?: ""),
            "device_id" to IDYConfig.DEVICE_ID,
            "model" to Build.MODEL,
            "create_ts" to System.currentTimeMillis()
        )
        // Wrapping the map in a list makes the payload a JSON array even for a single event, for
        // example [{"app_id":...,"event":"enter_homepage",...}].
        val paramStrMap = listOf(map)
        val bparamStr = Gson().toJson(paramStrMap).toString()
        sendTrace(bparamStr)
    }

    fun pushAudio( refer: String, //进入位置
                   audioId: String, //音频id
                   chapterId: String //章节id
    ) {
        // Same shape as enterHomepage, plus the audio and chapter ids of the pushed item.
        val map = sortedMapOf<String, Any>(
            "event" to "push_audio",
            "refer" to refer,
            "audio_id" to audioId,
            "chapter_id" to chapterId,
            "app_id" to IDYConfig.SELDATRA_APP_ID,
            "user_id" to (IDYConfig.userInfoBean.data?.user_id ?: ""),
            "device_id" to IDYConfig.DEVICE_ID,
            "model" to Build.MODEL,
            "create_ts" to System.currentTimeMillis()
        )
        val paramStrMap = listOf(map)
        val bparamStr = Gson().toJson(paramStrMap).toString()
        sendTrace(bparamStr)
    }

    fun buyButtonClick( refer: String, //进入位置
                        audioId: String, //音频id
                        chapterId: String //章节id
    ) {
        val map = sortedMapOf<String, Any>(
            "event" to "buy_button_click",
            "refer" to refer,
            "audio_id" to audioId,
            "chapter_id" to chapterId,
            "app_id" to IDYConfig.SELDATRA_APP_ID,
            "user_id" to (IDYConfig.userInfoBean.data?.user_id ?: ""),
            "device_id" to IDYConfig.DEVICE_ID,
            "model" to Build.MODEL,
            "create_ts" to System.currentTimeMillis()
        )
        val paramStrMap = listOf(map)
        val bparamStr = Gson().toJson(paramStrMap).toString()
        sendTrace(bparamStr)
    }

    fun enterPlayControl( refer: String, //进入位置
                          audioId: String //音频id
    ) {
        // Carries only the audio id; no chapter id is sent for this event.
        val map = sortedMapOf<String, Any>(
            "event" to "enter_playcontrol",
            "refer" to refer,
            "audio_id" to audioId,
            "app_id" to IDYConfig.SELDATRA_APP_ID,
            "user_id" to (IDYConfig.userInfoBean.data?.user_id ?: ""),
            "device_id" to IDYConfig.DEVICE_ID,
            "model" to Build.MODEL,
            "create_ts" to System.currentTimeMillis()
        )
        val paramStrMap = listOf(map)
        val bparamStr = Gson().toJson(paramStrMap).toString()
        sendTrace(bparamStr)
    }

    fun enterAudioDetail( refer: String, //进入位置
                          audioId: String //音频id
    ) {
        // The event name sent here is enter_audioinfo.
        val map = sortedMapOf<String, Any>(
            "event" to "enter_audioinfo",
            "refer" to refer,
            "audio_id" to audioId,
            "app_id" to IDYConfig.SELDATRA_APP_ID,
            "user_id" to (IDYConfig.userInfoBean.data?.user_id ?: ""),
            "device_id" to IDYConfig.DEVICE_ID,
            "model" to Build.MODEL,
            "create_ts" to System.currentTimeMillis()
        )
        val paramStrMap = listOf(map)
        val bparamStr = Gson().toJson(paramStrMap).toString()
        sendTrace(bparamStr)
    }

    fun audioPlayConrtol( refer: String, //进入位置
                          eventType: String, //事件类型
                          audioId: String, //音频id
                          chapterId: String, //章节id
                          at_time: String, //点击时音频所处播放位置
                          last_time: String //持续点击的时间
    ) {
        // at_time and last_time are forwarded as strings exactly as the caller formats them,
        // together with event_type, and are sorted in among the other keys.
        val map = sortedMapOf<String, Any>(
            "event" to "audio_playconrtol",
            "refer" to refer,
            "event_type" to eventType,
            "audio_id" to audioId,
            "chapter_id" to chapterId,
            "at_time" to at_time,
            "last_time" to last_time,
            "app_id" to IDYConfig.SELDATRA_APP_ID,
            "user_id" to (IDYConfig.userInfoBean.data?.user_id ?: ""),
            "device_id" to IDYConfig.DEVICE_ID,
            "model" to Build.MODEL,
            "create_ts" to System.currentTimeMillis()
        )
        val paramStrMap = listOf(map)
        val bparamStr = Gson().toJson(paramStrMap).toString()
        sendTrace(bparamStr)
    }
}
