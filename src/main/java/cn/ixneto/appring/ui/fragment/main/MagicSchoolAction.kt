package cn.ixneto.appring.ui.fragment.main

import android.content.Context
import android.content.Intent
import cn.ixneto.appring.base.listener.ClickAction
import cn.ixneto.appring.k2.ui.magicSchool.MagicSchoolDayActivity

internal class MagicSchoolAction(private val fragment: WatchFragment) : ClickAction {

    override fun execute(context: Context) {
        fragment.startActivity(Intent(fragment.activity, MagicSchoolDayActivity::class.java))
    }
}
