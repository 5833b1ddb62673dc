/*
 * Click handler that opens the activity's popup window through its showPopupWindow method.
 */
package cn.seldatra.android.opensdk.lib.story

import android.view.View

internal class ShowPopupClickListener(private val activity: StoryPlayControlActivity) : View.OnClickListener {

    override fun onClick(view: View) {
        activity.showPopupWindow()
    }
}
