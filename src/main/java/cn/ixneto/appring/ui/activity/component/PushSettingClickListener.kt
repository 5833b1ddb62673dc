package cn.ixneto.appring.ui.activity.component

import android.view.View

/**
 * Any click reloads the settings through initData.
 */
internal class PushSettingClickListener(private val activity: PushSettingActivity) : View.OnClickListener {
    override fun onClick(it: View?) {
        activity.initData()
    }
}
