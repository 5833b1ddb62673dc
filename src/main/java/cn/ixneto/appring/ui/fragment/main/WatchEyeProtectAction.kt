/*
 * Opens EyeProtectActivity for result, passing the whole detailBean as extraBean. The Intent is
 * built from fragment.activity, and the context argument is not read.
 */
package cn.ixneto.appring.ui.fragment.main

import android.content.Context
import android.content.Intent
import cn.ixneto.appring.base.listener.ClickAction
import cn.ixneto.appring.k2.ui.settings.EyeProtectActivity

internal class WatchEyeProtectAction(private val fragment: WatchFragment) : ClickAction {

    override fun execute(context: Context) {
        val intent = Intent(fragment.activity, EyeProtectActivity::class.java)
        intent.putExtra("extraBean", fragment.detailBean)
        fragment.startActivityForResult(intent, 0)
    }

}
