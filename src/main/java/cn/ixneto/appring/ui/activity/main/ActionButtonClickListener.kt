/*
 * Shows the activity's menu when the action button is clicked, but first runs the click through a
 * hand-built AspectJ join point and a double-click filter. The companion builds one static
 * join-point description when the class loads. Each onClick wraps that description, this listener
 * and the clicked view into a new join point. dispatchClick takes the first View argument out of
 * that join point and drops the click if DoubleClickChecker reports it as a repeat within 300 ms.
 * Otherwise it calls onActionClicked.
 */
package cn.ixneto.appring.ui.activity.main

import android.view.View
import cn.ixneto.appring.aspect.DoubleClickChecker
import cn.ixneto.appring.aspect.ViewClickAspect
import org.aspectj.runtime.reflect.Factory
import org.aspectj.lang.JoinPoint
import org.aspectj.lang.ProceedingJoinPoint

@Suppress("unused", "unused_parameter")

internal class ActionButtonClickListener(val activity: DispatchActivity) : View.OnClickListener {
    companion object {
        /**
         * Shared by every instance and assigned once in the companion's init block, so it is
         * already set when the first onClick builds a join point from it.
         */
        private var joinPoint: JoinPoint.StaticPart? = null
        init {
            initJoinPoint()
        }
        private fun initJoinPoint() {
            val factory = Factory("DispatchActivity.kt",
                    ActionButtonClickListener::class.java)
            joinPoint = factory.makeSJP("method-execution",
                    factory.makeMethodSig("11", "onClick",
                            "cn.ixneto.appring.ui.activity.main.DispatchActivity\$onCreate\$1",
                            "android.view.View", "it", "",
                            "void"), 107)
        }

        @JvmStatic
        private fun dispatchClick(listener:ActionButtonClickListener,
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
                onActionClicked(listener,view,pJoinPoint)
            }
        }

        @JvmStatic
        private fun onActionClicked(listener: ActionButtonClickListener,
                                    view:View,joinPoint: JoinPoint) {
            listener.activity.showMenu()
        }
    }
    override fun onClick(view: View) {
        // The join point holds this listener as both its this and its target, and the view as its
        // only argument, which is the value dispatchClick later searches for.
        val clickJoinPoint = Factory.makeJP(joinPoint,this,this,view)
        // dispatchClick reads its arguments from the cast join point, so the view passed in here
        // is the one the double-click check is applied to.
        dispatchClick(this, view, clickJoinPoint, ViewClickAspect.aspectOf(), clickJoinPoint as  ProceedingJoinPoint)
    }
}
