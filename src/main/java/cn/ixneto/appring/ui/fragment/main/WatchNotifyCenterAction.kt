/*
 * Opens NotifyCenterActivity for result, passing detailBean's isRecvPushFlag under PUSH_FLAG. The
 * Intent is built from fragment.activity, and the context argument is not read.
 */
package cn.ixneto.appring.ui.fragment.main

import android.content.Context
import android.content.Intent
import cn.ixneto.appring.base.listener.ClickAction
import cn.ixneto.appring.k2.ui.notificationCenter.NotifyCenterActivity

internal class WatchNotifyCenterAction(private val fragment: WatchFragment) : ClickAction {

    override fun execute(context: Context) {
        val intent = Intent(fragment.activity, NotifyCenterActivity::class.java)
        intent.putExtra("PUSH_FLAG", fragment.detailBean?.isRecvPushFlag)
        fragment.startActivityForResult(intent, 0)
    }

}
