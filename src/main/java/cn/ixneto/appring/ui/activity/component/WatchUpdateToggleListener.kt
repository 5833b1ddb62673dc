package cn.ixneto.appring.ui.activity.component

import android.view.View

internal class WatchUpdateToggleListener(private val activity: WatchUpdateSettingActivity) : View.OnClickListener {

    // Repeated clicks within 300 ms are filtered by the click aspect woven at build time.
    override fun onClick(it: View?) {
        // Throws if the toggle is null. The toggle's current checked state is the value that gets
        // saved.
        this.activity.uploadAutoUpdateFlag(this.activity.autoUpdateToggle!!.isChecked)
    }
}
