package cn.ixneto.appring.ui.fragment.main

import android.content.Context
import android.content.Intent
import cn.ixneto.appring.base.listener.ClickAction
import cn.ixneto.appring.k2.ui.settings.WatchWifiActivity

internal class WatchWifiAction(private val fragment: WatchFragment) : ClickAction {

    override fun execute(context: Context) {
        fragment.startActivity(Intent(fragment.activity, WatchWifiActivity::class.java))
    }
}
