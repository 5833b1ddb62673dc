/*
 * Opens FlowLimitActivity for result, with the flow limit value and the flow flag read from
 * detailBean when the click happens.
 */
package cn.ixneto.appring.ui.fragment.main

import android.content.Context
import android.content.Intent
import cn.ixneto.appring.base.listener.ClickAction
import cn.ixneto.appring.k2.ui.settings.FlowLimitActivity

internal class WatchFlowLimitAction(private val fragment: WatchFragment) : ClickAction {

    override fun execute(context: Context) {
        val intent = Intent(fragment.activity, FlowLimitActivity::class.java)
        intent.putExtra("flowLimit", fragment.detailBean?.flowLimit)
        intent.putExtra("flowFlag", fragment.detailBean?.isFlowFlag)
        // Request code 0 is the same one the other for-result watch actions use.
        fragment.startActivityForResult(intent, 0)
    }
}
