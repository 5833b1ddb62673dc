/*
 * Click handler that finishes the StoryPlayControlActivity it was built with, closing that screen.
 */
package cn.seldatra.android.opensdk.lib.story

import android.view.View

internal class FinishClickListener(private val activity: StoryPlayControlActivity) : View.OnClickListener {

    override fun onClick(view: View) {
        activity.finish()
    }
}
