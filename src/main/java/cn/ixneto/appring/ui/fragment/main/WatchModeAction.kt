/*
 * Opens WatchModelActivity for result, turning detailBean's batteryMode code into a localized mode
 * label that is sent as MODE_VALUE.
 */
package cn.ixneto.appring.ui.fragment.main

import android.content.Context
import android.content.Intent
import cn.ixneto.appring.R
import cn.ixneto.appring.base.listener.ClickAction
import cn.ixneto.appring.ui.activity.component.left.WatchModelActivity
import cn.ixneto.appring.utils.AppResources

internal class WatchModeAction(private val fragment: WatchFragment) : ClickAction {

    override fun execute(context: Context) {
        val intent = Intent(fragment.activity, WatchModelActivity::class.java)
        val mode = fragment.detailBean?.batteryMode
        // Battery mode code -> display label passed to the mode screen
        val strValue = when (mode) {
            0 -> AppResources.getString3(R.string.standard_mode)
            1 -> AppResources.getString3(R.string.intelligent_mode)
            2 -> AppResources.getString3(R.string.powe_mode)
            4 -> AppResources.getString3(R.string.high_precision_mode)
            else -> null
        }
        // Only codes 0, 1, 2 and 4 have labels. Code 3, any other code or a null detailBean falls
        // to else, so MODE_VALUE is null. For example, batteryMode 4 sends the high_precision_mode
        // string.
        intent.putExtra("MODE_VALUE", strValue)
        fragment.startActivityForResult(intent, 0)
    }
}
