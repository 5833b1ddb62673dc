/*
 * Toggles playback of the shown story when its play control is tapped: it pauses if this story is
 * the one playing, and otherwise starts it. As with the other story click listeners, onClick
 * routes the tap through ViewClickAspect's around advice using an InitViewClickClosure. The toggle
 * in onClickAroundBody0 runs only if the advice proceeds.
 */
package cn.seldatra.android.opensdk.lib.story

import android.text.TextUtils
import android.view.View
import cn.ixneto.appring.aspect.ViewClickAspect
import cn.seldatra.android.opensdk.lib.play.IDYAudioPlayerService
import cn.seldatra.android.opensdk.lib.play.IDYPlayerController
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.reflect.Factory

internal class InitViewClickListener constructor(private val activity: StoryDetailActivity) :
    View.OnClickListener {

    // The click is routed through the click aspect's around advice
    override fun onClick(view: View?) {
        val aroundClosure = Factory.makeJP(clickJoinPoint, this, this, view)
        ViewClickAspect.aspectOf().aroundOnClick(
            InitViewClickClosure(arrayOf(this, view, aroundClosure)).linkClosureAndJoinPoint(69648)
        )
    }

    companion object {
        private var clickJoinPoint: JoinPoint.StaticPart? = null

        // Pauses the story if it is the one playing, otherwise starts playback
        fun onClickAroundBody0(listener: InitViewClickListener, view: View?, joinPoint: JoinPoint) {
            // All three conditions must hold for a pause. For example, with audioId "42", a
            // playing item id of 42 and status PLAY, the story pauses. The same id with any other
            // status, a different playing id, or an empty or null audioId starts playback instead.
            if (!TextUtils.isEmpty(listener.activity.audioId) &&
                listener.activity.audioId == IDYAudioPlayerService.playItem.audio_id.toString() &&
                IDYAudioPlayerService.status == IDYAudioPlayerService.Status.PLAY
            ) {
                // The flag is raised before pausePlay runs, so anything reading it during the
                // pause already sees true.
                IDYPlayerController.isUserPauseAudio = true
                IDYPlayerController.pausePlay(listener.activity)
            } else {
                // This branch covers every case other than a matching story that is playing,
                // including an idle or paused player.
                listener.activity.startPlayController()
            }
        }

        private fun preClinit() {
            val ajcJoinPointFactory =
                Factory("StoryDetailActivity.kt", InitViewClickListener::class.java)
            // Builds the static part for onClick(View) on StoryDetailActivity$initView$1, stored
            // once in the shared clickJoinPoint.
            clickJoinPoint = ajcJoinPointFactory.makeSJP(
                "method-execution",
                ajcJoinPointFactory.makeMethodSig(
                    "11",
                    "onClick",
                    "cn.seldatra.android.opensdk.lib.story.StoryDetailActivity\$initView\$1",
                    "android.view.View",
                    "it",
                    "",
                    "void"
                ),
                260
            )
        }

        init {
            preClinit()
        }
    }
}
