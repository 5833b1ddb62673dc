/*
 * Handles a tap on a verify message's add button. A woven around step finds the clicked view,
 * drops taps that DoubleClickChecker marks as repeats within 300 ms, and then asks the hosting
 * VerifyFriendActivity to approve the bound bean. A new listener is made on each bind and holds
 * the adapter and that bean.
 */
package cn.ixneto.appring.chat.adapter;

import android.view.View;

import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.aspect.ViewClickAspect;
import cn.ixneto.appring.k2.entity.VerifyMsgBean;
import cn.ixneto.appring.k2.ui.notificationCenter.VerifyFriendActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class VerifyAddClickListener implements View.OnClickListener{

        // AspectJ 织入的点击切点信息
        private static JoinPoint.StaticPart onClickStaticPart = null;
        /**
         * The message this listener approves, fixed at construction.
         */
        final VerifyMsgBean bean;
        final  VerifyMsgAdapter adapter;

        static {
            // Runs once when the class loads, so every tap reuses one static join point.
            initStaticParts();
        }

        VerifyAddClickListener(VerifyMsgAdapter adapter, VerifyMsgBean bean) {
            this.adapter = adapter;
            this.bean = bean;
        }

        private static void initStaticParts() {
            Factory factory = new Factory("VerifyMsgAdapter.java", VerifyAddClickListener.class);
            // Describes the onClick execution join point that onClick hands to the aspect runtime.
            onClickStaticPart = factory.makeSJP("method-execution",
                    factory.makeMethodSig("1", "onClick", "cn.ixneto.appring.k2.adapter.VerifyMsgAdapter$1",
                            "android.view.View", "v", "", "void"), 91);
        }

        @Override
        public void onClick(View v) {
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
            // The join point carries this listener as its target and v as its argument.
            onClickAround(this, v, joinPoint, ViewClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
        }

        // 300ms 内的重复点击不响应
        private static final void onClickAround(VerifyAddClickListener listener, View v, JoinPoint joinPoint,
                ViewClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
            // Takes the first View argument. If there is none, the tap is dropped.
            Object[] args = proceedingJoinPoint.getArgs();
            View clickedView = null;
            for (Object arg : args) {
                if (arg instanceof View) {
                    clickedView = (View) arg;
                    break;
                }
            }
            if (clickedView == null) {
                return;
            }
            if (!DoubleClickChecker.isDoubleClick(clickedView, 300L)) {
                onClickBody(listener, v, proceedingJoinPoint);
            }
        }

        /**
         * Requires the adapter's context to be a VerifyFriendActivity; any other context makes the
         * cast throw ClassCastException.
         */
        private static final void onClickBody(VerifyAddClickListener listener, View v, JoinPoint joinPoint) {
            ((VerifyFriendActivity)listener.adapter.context).approveFriend(listener.bean);
        }
}
