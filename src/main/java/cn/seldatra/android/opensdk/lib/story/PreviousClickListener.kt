/*
 * Click handler that asks IDYPlayerController to move back to the previous item, passing the
 * owning activity.
 */
package cn.seldatra.android.opensdk.lib.story

import android.view.View
import cn.seldatra.android.opensdk.lib.play.IDYPlayerController

internal class PreviousClickListener(private val activity: StoryPlayControlActivity) : View.OnClickListener {

    override fun onClick(view: View) {
        IDYPlayerController.playPrevious(activity)
    }
}
