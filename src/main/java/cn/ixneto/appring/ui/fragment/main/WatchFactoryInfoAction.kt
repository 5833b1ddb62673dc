/*
 * Opens FactoryInfoActivity with the whole detailBean under EXTRA_BEAN. Unlike the other watch
 * actions it uses startActivity, so no result returns to the fragment.
 */
package cn.ixneto.appring.ui.fragment.main

import android.content.Context
import android.content.Intent
import cn.ixneto.appring.base.listener.ClickAction
import cn.ixneto.appring.k2.ui.settings.FactoryInfoActivity

internal class WatchFactoryInfoAction(private val fragment: WatchFragment) : ClickAction {

    override fun execute(context: Context) {
        val intent = Intent(fragment.activity, FactoryInfoActivity::class.java)
        intent.putExtra("EXTRA_BEAN", fragment.detailBean)
        fragment.startActivity(intent)
    }
}
