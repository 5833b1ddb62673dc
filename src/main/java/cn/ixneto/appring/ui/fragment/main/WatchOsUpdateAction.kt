/*
 * Opens WatchOsUpdateActivity for result, passing detailBean's auto upgrade flag under
 * WatchOsUpdateActivity.autoUpdateKey, so the key is defined by the receiving activity.
 */
package cn.ixneto.appring.ui.fragment.main

import android.content.Context
import android.content.Intent
import cn.ixneto.appring.base.listener.ClickAction
import cn.ixneto.appring.ui.activity.component.WatchOsUpdateActivity

internal class WatchOsUpdateAction(private val fragment: WatchFragment) : ClickAction {

    override fun execute(context: Context) {
        val intent = Intent(fragment.activity, WatchOsUpdateActivity::class.java)
        intent.putExtra(WatchOsUpdateActivity.autoUpdateKey, fragment.detailBean?.isAutoUpgradeFlag)
        fragment.startActivityForResult(intent, 0)
    }

}
