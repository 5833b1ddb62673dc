package cn.ixneto.appring.k2.ui.magicSchool

import android.view.View
import cn.ixneto.appring.aspect.DoubleClickChecker

/**
 * Back closes the day screen.
 */
internal class DayBackClickListener(private val activity: MagicSchoolDayActivity) :
    View.OnClickListener {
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
