/*
 * Click handler that asks IDYPlayerController to play the next item, passing the activity and two
 * false flags.
 */
package cn.seldatra.android.opensdk.lib.story

import android.view.View
import cn.seldatra.android.opensdk.lib.play.IDYPlayerController

internal class NextClickListener(private val activity: StoryPlayControlActivity) : View.OnClickListener {

    override fun onClick(view: View) {
        IDYPlayerController.playNext(activity, false, false)
    }
}
