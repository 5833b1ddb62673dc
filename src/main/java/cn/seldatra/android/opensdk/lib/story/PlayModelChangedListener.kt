/*
 * Keeps the play mode button's icon in step with the player: when IDYPlayerController reports a
 * mode change, the listener finds the button in the binder's activity and sets the single cycle,
 * list cycle or shuffle drawable.
 */
package cn.seldatra.android.opensdk.lib.story

import android.widget.ImageView
import cn.seldatra.android.opensdk.lib.play.IDYAudioPlayerService
import cn.seldatra.android.opensdk.lib.play.IDYPlayerController
import cn.seldatra.android.opensdk.lib.R

class PlayModelChangedListener(private val binder: PlayModelBinder) : IDYPlayerController.OnPlayModelChangedListener {
    // Shows the icon of the service's current play mode on the mode button.
    override fun onModelChanged(
        oldMode: IDYAudioPlayerService.MusicMode,
        newModel: IDYAudioPlayerService.MusicMode
    ) {
        // The icon comes from IDYAudioPlayerService.musicMode as read when the callback runs, not
        // from the oldMode or newModel arguments, and the button is looked up by id on every call.
        when (IDYAudioPlayerService.musicMode) {
            IDYAudioPlayerService.MusicMode.SINGLE_CYCLE -> binder.activity.findViewById<ImageView>(R.id.story_play_model_btn)
                .setImageResource(R.drawable.ic_play_single)
            IDYAudioPlayerService.MusicMode.LIST_CYCLE -> binder.activity.findViewById<ImageView>(R.id.story_play_model_btn)
                .setImageResource(R.drawable.ic_play_repeat_list)
            IDYAudioPlayerService.MusicMode.LIST_RANDOM -> binder.activity.findViewById<ImageView>(R.id.story_play_model_btn)
                .setImageResource(R.drawable.ic_play_shuffle)
        }
    }
}
