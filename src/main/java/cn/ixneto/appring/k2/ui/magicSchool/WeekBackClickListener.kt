package cn.ixneto.appring.k2.ui.magicSchool

import android.view.View
import cn.ixneto.appring.aspect.DoubleClickChecker

/**
 * Back closes the week screen. Null views and clicks within 300 ms of the previous one are
 * ignored.
 */
internal class WeekBackClickListener(private val activity: MagicSchoolWeekActivity) : View.OnClickListener {
    override fun onClick(data: View?) {
        when {
            data == null -> {
            }
            // ignore a click that follows the previous one within 300 ms
            DoubleClickChecker.isFastDoubleClick(data, 300L) -> {
            }
            else -> activity.finish()
        }
    }
}
