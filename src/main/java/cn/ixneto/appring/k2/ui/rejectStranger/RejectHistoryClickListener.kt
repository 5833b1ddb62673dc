/*
 * Opens the reject-history screen when a view is clicked, and drops repeated taps through an
 * AspectJ around-style path. onClick builds a join point from a static part that the companion
 * creates once. It passes that join point to onClickAround, which finds a View among the arguments
 * and asks DoubleClickChecker whether that view was clicked within 300 ms. Only a click that
 * passes reaches onClickBody, which starts RejectHistoryActivity from the owning activity.
 */
package cn.ixneto.appring.k2.ui.rejectStranger

import android.app.Activity
import android.content.Intent
import android.view.View
import cn.ixneto.appring.aspect.DoubleClickChecker
import cn.ixneto.appring.aspect.ViewClickAspect
import org.aspectj.lang.JoinPoint
import org.aspectj.lang.ProceedingJoinPoint
import org.aspectj.runtime.reflect.Factory

internal class RejectHistoryClickListener(private val activity: RejectStrangerActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        // onClickStaticPart is set by the companion init, which runs when the class is first
        // loaded, before any instance exists to be clicked.
        val joinPoint = Factory.makeJP(onClickStaticPart, this, this, v)
        onClickAround(this, v, joinPoint, ViewClickAspect.aspectOf(), joinPoint as ProceedingJoinPoint)
    }

    companion object {

        private var onClickStaticPart: JoinPoint.StaticPart? = null

        init {
            initStaticParts()
        }

        private fun initStaticParts() {
            val factory = Factory("RejectStrangerActivity.kt", RejectHistoryClickListener::class.java)
            onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("11", "onClick", "cn.ixneto.appring.k2.ui.rejectStranger.RejectStrangerActivity\$initView\$3", "android.view.View", "it", "", "void"), 85)
        }

        /**
         * Runs the click action only when a View argument is present
         * and that view was not clicked again within 300 ms.
         */
        @JvmStatic
        private fun onClickAround(
                listener: RejectHistoryClickListener,
                view: View?,
                joinPoint: JoinPoint,
                aspect: ViewClickAspect,
                linkedPoint: ProceedingJoinPoint
        ) {
            var element: View? = null
            // Takes the first View among the join point's arguments; when there is none, the click
            // is dropped.
            for (arg in linkedPoint.args) {
                if (arg is View) {
                    element = arg
                    break
                }
            }
            if (element == null) {
                return
            }
            // When the checker reports a repeat click inside the 300 ms window, no activity is
            // started.
            if (!DoubleClickChecker.isFastDoubleClick(element, 300L)) {
                onClickBody(listener, view, linkedPoint)
            }
        }

        /**
         * Take action on click.
         */
        @JvmStatic
        private fun onClickBody(listener: RejectHistoryClickListener, view: View?, joinPoint: JoinPoint) {
            val activity: Activity = listener.activity
            activity.startActivity(Intent(activity, RejectHistoryActivity::class.java))
        }
    }
}
