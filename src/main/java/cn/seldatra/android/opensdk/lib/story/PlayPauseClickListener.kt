/*
 * Click handler that toggles playback, pausing when the media player is playing and resuming
 * otherwise, then showing the player notification.
 */
package cn.seldatra.android.opensdk.lib.story

import android.view.View
import cn.seldatra.android.opensdk.lib.play.IDYAudioPlayer
import cn.seldatra.android.opensdk.lib.play.IDYPlayerController

internal class PlayPauseClickListener(private val activity: StoryPlayControlActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        if (IDYAudioPlayer.mMediaPlayer.isPlaying) {
            // Flags the pause as user-initiated before pausePlay runs.
            IDYPlayerController.isUserPauseAudio = true
            IDYPlayerController.pausePlay(activity)
        } else {
            IDYPlayerController.continuePlay(activity)
        }
        IDYPlayerController.showNotification(activity.activity)
    }
}
