/*
 * Opens the message center screen on a click, with the click passed through a hand-built AspectJ
 * join point and a 300 ms double-click filter. One static join-point description is created when
 * the class loads. Each onClick combines it with this listener and the clicked view into a new
 * join point and hands that to dispatchClick. dispatchClick finds the first View argument, stops
 * if there is none, and calls openMessageCenter only when DoubleClickChecker does not flag a fast
 * repeat.
 */
package cn.ixneto.appring.ui.activity.main

import android.content.Intent
import android.view.View
import cn.ixneto.appring.aspect.DoubleClickChecker
import cn.ixneto.appring.aspect.ViewClickAspect
import cn.ixneto.appring.k2.ui.notificationCenter.MessegeCenterActivity
import org.aspectj.runtime.reflect.Factory
import org.aspectj.lang.JoinPoint
import org.aspectj.lang.ProceedingJoinPoint

@Suppress("unused", "unused_parameter")
internal class MessageCenterClickListener(val activity: DispatchActivity) : View.OnClickListener {
    companion object {
        /**
         * Set once by the companion's init block and reused for every click on every instance, so
         * onClick never sees it before it is built.
         */
        private var joinPoint: JoinPoint.StaticPart? = null

        init {
            initJoinPoint()
        }

        private fun initJoinPoint() {
            val factory = Factory("DispatchActivity.kt", MessageCenterClickListener::class.java)
            joinPoint = factory.makeSJP("method-execution",
                    factory.makeMethodSig("11", "onClick",
                            "cn.ixneto.appring.ui.activity.main.DispatchActivity\$onCreate\$3",
                            "android.view.View", "it", "",
                            "void"), 111)
        }

        @JvmStatic
        private fun dispatchClick(listener: MessageCenterClickListener,
                                  view:View, joinPoint: JoinPoint,
                                  viewClickAspect: ViewClickAspect,
                                  pJoinPoint: ProceedingJoinPoint) {
            val pointView = pJoinPoint.args
                    .firstOrNull{pv->pv is View}as View?
            //找到方法的第一个View类型的参数，这里应该是被点击的View
            pointView ?: return    //没找到，就不管了
            if (!DoubleClickChecker.isFastDoubleClick(pointView,300L)) {   //过滤快速多次点击的操作
                openMessageCenter(listener,view,pJoinPoint)
            }
        }

        @JvmStatic
        private fun openMessageCenter(listener: MessageCenterClickListener,
                                      view:View,joinPoint: JoinPoint) {
            listener.activity.startActivity(Intent(listener.activity, MessegeCenterActivity::class.java))
        }
    }
    override fun onClick(view: View) {
        // Packs this listener as both this and target, and the view as the sole argument.
        // dispatchClick then finds that view again among the arguments.
        val clickJoinPoint = Factory.makeJP(joinPoint,this,this,view)
        // The cast copy is what dispatchClick reads arguments from, so the double-click check is
        // keyed on the view given here.
        Companion.dispatchClick(this, view, clickJoinPoint, ViewClickAspect.aspectOf(), clickJoinPoint as  ProceedingJoinPoint)
    }

}
