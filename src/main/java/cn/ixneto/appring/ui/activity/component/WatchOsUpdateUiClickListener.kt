/*
 * Starts the watch upgrade on the given activity on any click, ignoring the view.
 */
package cn.ixneto.appring.ui.activity.component

import android.view.View

internal class WatchOsUpdateUiClickListener(private val activity: WatchOsUpdateActivity) : View.OnClickListener {
    override fun onClick(it: View?) {
        activity.watchUpgrade()
    }
}
