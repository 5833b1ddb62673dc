/*
 * Opens BootShutActivity for result, with the start time, end time and auto closed flag read from
 * the fragment's detailBean at click time.
 */
package cn.ixneto.appring.ui.fragment.main

import android.content.Context
import android.content.Intent
import cn.ixneto.appring.base.listener.ClickAction
import cn.ixneto.appring.k2.ui.settings.BootShutActivity

internal class WatchBootShutAction(private val fragment: WatchFragment) : ClickAction {

    override fun execute(context: Context) {
        val intent = Intent(fragment.activity, BootShutActivity::class.java)
        intent.putExtra("startTime", fragment.detailBean?.startTime)
        intent.putExtra("endTime", fragment.detailBean?.endTime)
        intent.putExtra("autoClosedFlag", fragment.detailBean?.isAutoClosedFlag)
        // Request code 0 is shared with the other watch setting actions started for result, so the
        // code alone can't tell their results apart.
        fragment.startActivityForResult(intent, 0)
    }

}
