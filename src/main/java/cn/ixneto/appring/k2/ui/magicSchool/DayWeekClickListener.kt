/*
 * Opens the week screen from the day screen when the clicked view is non-null and the click is not
 * a fast repeat. The day activity is not finished, so it stays beneath.
 */
package cn.ixneto.appring.k2.ui.magicSchool

import android.content.Intent
import android.view.View
import cn.ixneto.appring.aspect.DoubleClickChecker

internal class DayWeekClickListener(private val activity: MagicSchoolDayActivity) :
    View.OnClickListener {
    override fun onClick(data: View?) {
        when {
            data == null -> {
            }
            // ignore a click that follows the previous one within 300 ms
            DoubleClickChecker.isFastDoubleClick(data, 300L) -> {
            }
            else -> activity.apply { startActivity(Intent(activity, MagicSchoolWeekActivity::class.java)) }
        }
    }
}
