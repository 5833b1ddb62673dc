package cn.ixneto.appring.ui.fragment.main

import android.content.Context
import cn.ixneto.appring.base.listener.ClickAction

internal class WatchRefreshAction(private val fragment: WatchFragment) : ClickAction {

    override fun execute(context: Context) {
        fragment.triggerSchoolTimeSetting()
    }
}
