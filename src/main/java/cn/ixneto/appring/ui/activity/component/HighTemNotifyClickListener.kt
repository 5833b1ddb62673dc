/*
 * Closes the given HighTemNotifyActivity on any click, whatever view was clicked.
 */
package cn.ixneto.appring.ui.activity.component

import android.view.View

internal class HighTemNotifyClickListener(private val activity: HighTemNotifyActivity) : View.OnClickListener {
    override fun onClick(it: View?) {
        activity.finish()
    }
}
