package cn.ixneto.appring.ui.fragment.main

import android.content.Context
import android.content.Intent
import cn.ixneto.appring.base.listener.ClickAction
import cn.ixneto.appring.ui.activity.component.appstore.AppStoreListActivity

internal class AppStoreAction(private val fragment: WatchFragment) : ClickAction {

    override fun execute(context: Context) {
        // The store returns the changed values with result code 106.
        val intent = Intent(fragment.activity, AppStoreListActivity::class.java)
        intent.putExtra("flowFlag", fragment.detailBean?.isFlowFlag)
        intent.putExtra("flowLimit", fragment.detailBean?.flowLimit)
        intent.putExtra(AppStoreListActivity.EXTRA_UPDATE_MODE, fragment.detailBean?.updateMode)
        fragment.startActivityForResult(intent, 0)
    }
}
