/*
 * Click handler for the reject-history action view: each onClick builds an AspectJ join point for
 * the click and routes it through an around-advice step, which finds the clicked View among the
 * join point's arguments and runs the body only when DoubleClickChecker does not flag a fast
 * repeat. The join-point static part is built once, when the companion object is initialised, so
 * it is in place before the first click.
 */
package cn.ixneto.appring.k2.ui.rejectStranger

import android.view.View
import cn.ixneto.appring.aspect.DoubleClickChecker
import cn.ixneto.appring.aspect.ViewClickAspect
import org.aspectj.lang.JoinPoint
import org.aspectj.lang.ProceedingJoinPoint
import org.aspectj.runtime.reflect.Factory

/**
 * A click that passes the double-click filter calls deleteHistory on the activity. Nothing
 * happens when the activity is null.
 */
internal class RejectHistoryActionClickListener(private val activity: RejectHistoryActivity?) : View.OnClickListener {

    override fun onClick(it: android.view.View) {
        val joinPoint = Factory.makeJP(clickStaticPart, this, this, it)
        onClickAroundAdvice(this, it, joinPoint, ViewClickAspect.aspectOf(), joinPoint as ProceedingJoinPoint)
    }

    companion object {
        /**
         * Shared by every instance; set once by initPointcuts from the companion init block and
         * read by each onClick.
         */
        private var clickStaticPart: JoinPoint.StaticPart? = null

        init {
            initPointcuts()
        }

        private fun initPointcuts() {
            val factory = Factory("RejectHistoryActivity.kt", RejectHistoryActionClickListener::class.java)
            clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("11", "onClick", "cn.ixneto.appring.k2.ui.rejectStranger.RejectHistoryActivity\$initView\$2", "android.view.View", "it", "", "void"), 69)
        }

        // Runs the click only for the first View argument and only if it passes the 300 ms double-click check
        private fun onClickAroundAdvice(listener: RejectHistoryActionClickListener, view: View, joinPoint: JoinPoint, aspect: ViewClickAspect, proceedingJoinPoint: ProceedingJoinPoint) {
            var clickedView: View? = null
            // The join point made in onClick carries the single View passed to onClick as its only
            // argument, so the loop normally stops at the first element.
            for (arg in proceedingJoinPoint.args) {
                if (arg is View) {
                    clickedView = arg
                    break
                }
            }
            if (clickedView == null) {
                return
            }
            if (!DoubleClickChecker.isFastDoubleClick(clickedView, 300L)) {
                onClickBody(listener, view, proceedingJoinPoint)
            }
        }

        private fun onClickBody(listener: RejectHistoryActionClickListener, view: View, joinPoint: JoinPoint) {
            listener.activity?.deleteHistory()
        }
    }
}
