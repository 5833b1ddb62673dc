/*
 * Click handler that closes the chapter list popup held by the given StoryPlayControlActivity.
 */
package cn.seldatra.android.opensdk.lib.story

import android.view.View

internal class DismissPopupClickListener(private val activity: StoryPlayControlActivity) : View.OnClickListener {

    override fun onClick(view: View) {
        activity.chapterListPopupWindow.dismiss()
    }
}
