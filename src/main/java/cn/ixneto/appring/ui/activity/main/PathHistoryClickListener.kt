/*
 * Starts the path history screen when its button is clicked, after filtering the click through a
 * hand-built AspectJ join point. The companion makes one static join-point description when the
 * class is loaded. onClick turns it into a per-click join point holding this listener and the
 * clicked view. dispatchClick pulls the first View argument back out and ignores the click if
 * there is none or if DoubleClickChecker sees a repeat within 300 ms. Otherwise openPathHistory
 * launches the screen from the owning activity.
 */
package cn.ixneto.appring.ui.activity.main

import android.content.Intent
import android.view.View
import cn.ixneto.appring.aspect.DoubleClickChecker
import cn.ixneto.appring.aspect.ViewClickAspect
import cn.ixneto.appring.ui.activity.component.path.MDPathHistoryActivity
import org.aspectj.runtime.reflect.Factory
import org.aspectj.lang.JoinPoint
import org.aspectj.lang.ProceedingJoinPoint

@Suppress("unused", "unused_parameter")
internal class PathHistoryClickListener(val activity: DispatchActivity) : View.OnClickListener {
    companion object {
        /**
         * Built once in the companion's init block and shared by all instances, so it already
         * exists whenever onClick wraps it in a new join point.
         */
        private var joinPoint: JoinPoint.StaticPart? = null

        init {
            initJoinPoint()
        }

        private fun initJoinPoint() {
            val factory = Factory("DispatchActivity.kt", PathHistoryClickListener::class.java)
            joinPoint = factory.makeSJP("method-execution",
                    factory.makeMethodSig("11", "onClick",
                            "cn.ixneto.appring.ui.activity.main.DispatchActivity\$onCreate\$2",
                            "android.view.View", "it", "",
                            "void"), 108)
        }

        @JvmStatic
        private fun dispatchClick(listener: PathHistoryClickListener,
                                  view:View, joinPoint: JoinPoint,
                                  viewClickAspect: ViewClickAspect,
                                  pJoinPoint: ProceedingJoinPoint) {
            val pointView = pJoinPoint.args
                    .firstOrNull{v->
                        v is View
                    }as View?
            //找到方法的第一个View类型的参数，这里应该是被点击的View
            pointView ?: return    //没找到，就不管了
            if (!DoubleClickChecker.isFastDoubleClick(pointView, 300L)) {   //过滤快速多次点击的操作
                openPathHistory(listener,view,pJoinPoint)
            }
        }

        @JvmStatic
        private fun openPathHistory(listener: PathHistoryClickListener,
                                    view:View,joinPoint: JoinPoint) {
            listener.activity.startActivity(Intent(listener.activity, MDPathHistoryActivity::class.java))
        }
    }
    override fun onClick(view: View) {
        // Each click gets a new join point with this listener as this and target and the view as
        // its only argument, which is what dispatchClick searches for.
        val clickJoinPoint = Factory.makeJP(Companion.joinPoint,this,this,view)
        // dispatchClick takes its arguments from the cast join point, so the double-click filter
        // acts on the view passed in here.
        Companion.dispatchClick(this, view, clickJoinPoint, ViewClickAspect.aspectOf(), clickJoinPoint as  ProceedingJoinPoint)
    }
}
