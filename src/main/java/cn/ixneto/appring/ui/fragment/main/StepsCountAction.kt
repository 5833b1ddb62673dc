package cn.ixneto.appring.ui.fragment.main

import android.content.Context
import android.content.Intent
import cn.ixneto.appring.base.listener.ClickAction
import cn.ixneto.appring.k2.ui.stepsCount.StepsCountActivity

internal class StepsCountAction(private val fragment: WatchFragment) : ClickAction {

    override fun execute(context: Context) {
        fragment.startActivity(Intent(fragment.activity, StepsCountActivity::class.java))
    }
}
