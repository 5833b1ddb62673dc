/*
 * Forwards clicks to the activity's handleBackAction, dropping any click that DoubleClickChecker
 * reports as a fast repeat within 300 ms; a null view is ignored.
 */
package cn.ixneto.appring.k2.ui.notificationCenter

import android.view.View
import cn.ixneto.appring.aspect.DoubleClickChecker

class DebouncedClickListener(private val activity: ADRecoderActivity) : View.OnClickListener {
    private fun onClickProxy(it: View) {

        activity.handleBackAction()
    }

    override fun onClick(view: View?) {

        // 300 毫秒内的重复点击不处理
        if (view != null) {
            if (!DoubleClickChecker.isFastDoubleClick(view, 300)) {
                onClickProxy(
                    view
                )
            }
        }
    }
}
