/*
 * Opens the message list screen from the message settings screen when a view is tapped, ignoring
 * null views and taps that the double-click checker flags within 300 ms.
 */
package cn.ixneto.appring.k2.ui.massageReceiver

import android.content.Intent
import android.view.View
import cn.ixneto.appring.aspect.DoubleClickChecker

internal class MassgeSettingClickListener(private val activity: MassgeSettingActivity) : View.OnClickListener {

    override fun onClick(it: View?) {
        // Ignore missing views and repeated taps within 300 ms
        if (it == null || DoubleClickChecker.isFastDoubleClick(it, 300L)) {
            return
        }

        val intent = Intent(activity, MassageListActivity::class.java)
        activity.startActivity(intent)
    }


}
