/*
 * Holds the activity it was built with and ignores the clicked view, which may be null.
 */
package cn.ixneto.appring.ui.activity.component

import android.view.View

/**
 * Every click goes to checkWatchVersionNow.
 */
internal class WatchOsUpdateClickListener(private val activity: WatchOsUpdateActivity) : View.OnClickListener {
    override fun onClick(it: View?) {
        activity.checkWatchVersionNow()
    }
}
